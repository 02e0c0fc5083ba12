/*
 * Shows the consignment screen: a list of imported express deliveries and a list of product boxes,
 * both loaded through the activity-scoped ConsignmentViewModel. onViewCreated fills both lists,
 * wires the navigation buttons, and refills both whenever receiveExpressData emits true or the
 * "update_storage_box_goods" bus event arrives. setDeliveryInfo builds a DeliveryAdapter over
 * viewModel.expressesList. Its delete and confirm-receipt dialogs edit that list or call the view
 * model. expressesCount decides whether the delivery section is shown at all. setProductsInfo asks
 * for online products and builds a fresh GoodsBoxAdapter from viewModel.boxMap on each emission.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class GoodsFragment : BaseFragment() {
    companion object {
        /**
         * Arguments are an empty Bundle; the fragment reads nothing from them.
         */
        fun newInstance(): GoodsFragment {
            val args = Bundle()
            val fragment = GoodsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the hosting activity, so expressesList, boxMap and the LiveData here are the same
     * instances other fragments of that activity use.
     */
    private val viewModel: ConsignmentViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDeliveryInfo()
        setProductsInfo()
        // Observed once per view: inside setProductsInfo each reload added an observer that got the
        // current true at once and reloaded again, without end.
        viewModel.receiveExpressData.observe(viewLifecycleOwner) {
            // A false emission is ignored; only true triggers a reload of both lists.
            if (it) {
                setDeliveryInfo()
                setProductsInfo()
            }
        }
        requireView().findViewById<TextView>(R.id.goods_detail_tv).onClick {
            KurilRouter.navigate(KurilPath.STORAGE_BOX_DETAIL_INFO)
        }
        requireView().findViewById<TextView>(R.id.goods_all_deliver_tv).onClick {
            AllDeliveryActivity.actionStart(requireContext())
        }
        requireView().findViewById<FrameLayout>(R.id.add_box_fl).onClick {
            AddToBoxActivity.actionStart(requireContext())
        }
        requireView().findViewById<FrameLayout>(R.id.delivery_fl).onClick {
            KurilRouter.navigate("/modules/pages-echobox/deliver/index")
        }
        // The posted Boolean is never read, so any value on this key reloads both lists.
        LiveEventBus.get("update_storage_box_goods", Boolean::class.java)
            .observe(viewLifecycleOwner) {
                setDeliveryInfo()
                setProductsInfo()
            }
    }

    private fun setProductsInfo() {
        viewModel.getOnlineProducts()
        // The emitted value is unused: the adapter reads viewModel.boxMap, so that map must
        // already hold the new data when onlineProductData emits.
        viewModel.onlineProductData.observe(viewLifecycleOwner) {
            val goodsBoxAdapter = GoodsBoxAdapter(
                viewModel.viewModelScope,
                viewModel.boxMap
            )
            requireView().findViewById<RecyclerView>(R.id.goods_box_list_rv).layoutManager =
                LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.goods_box_list_rv).adapter =
                goodsBoxAdapter
        }
    }

    private fun setDeliveryInfo() {
        // The delete handler edits viewModel.expressesList and then notifies this adapter, so the
        // adapter is expected to read rows from that same list.
        val adapter = DeliveryAdapter(viewModel.expressesList).apply {
            listener = (object : DeliveryAdapter.OnActionClickListener {
                override fun onDeleteClick(
                    view: View,
                    data: ImportExpressesListModel.Row,
                    position: Int
                ) {
                    MaterialDialog(requireContext()).apply {
                        title(text = "确定要删除该快递？")
                        negativeButton(text = "取消") {
                            dismiss()
                        }
                        positiveButton(text = "确定") {
                            // Example: with 5 rows, deleting position 1 leaves 4; the range update
                            // then rebinds 3 rows from position 1 (4 - 1), so later rows get their
                            // shifted positions for future clicks.
                            viewModel.expressesList.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, viewModel.expressesList.size - position)
                            // The server delete runs after the local removal. The success toast
                            // does not wait for the result of this call.
                            viewModel.deleteExpress(data.id!!)
                            Toast.makeText(requireActivity(), "删除成功", Toast.LENGTH_SHORT).show()
                            dismiss()
                        }
                    }.show()
                }

                override fun onActionClick(
                    view: View,
                    data: ImportExpressesListModel.Row,
                    type: String,
                    position: Int
                ) {
                    // type is matched against the button label text; a label not listed here does
                    // nothing.
                    when (type) {
                        "修改地址" -> {
                            AddToBoxActivity.actionStart(requireContext())
                        }

                        "填写地址" -> {

                        }

                        "确认收货" -> {
                            MaterialDialog(requireContext()).apply {
                                title(text = "确认收货？")
                                negativeButton(text = "取消") {
                                    dismiss()
                                }
                                positiveButton(text = "确认") {
                                    // A missing id is sent as an empty string rather than skipped.
                                    viewModel.receiveExpress(data.id ?: "")
                                }
                                show()
                            }
                        }
                    }
                }

                override fun onItemClick(
                    view: View,
                    data: ImportExpressesListModel.Row,
                    position: Int
                ) {
                    // Tapping a row itself has no effect.
                    return
                }

            })

            requireView().findViewById<RecyclerView>(R.id.goods_ready_add_rv).layoutManager =
                LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.goods_ready_add_rv).adapter = this
            // Requested only after the adapter is attached, so the expressesCount update below
            // refreshes an adapter that is already on screen.
            viewModel.getExpresses()
        }
        viewModel.expressesCount.observe(viewLifecycleOwner) {
            // A count of zero or less hides the whole delivery section. Any positive count shows
            // it and redraws every row, since the list contents may have changed entirely.
            if (it <= 0) {
                requireView().findViewById<LinearLayout>(R.id.goods_ready_add_ll).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.goods_ready_add_ll).visible()
                adapter.notifyDataSetChanged()
            }
        }
    }

}
