/*
 * Shows the flash-sale section of a product detail screen, driven by a SpuDetailViewModel shared
 * with the host activity. onViewCreated starts the selling-list request, then sets observers that
 * rebuild the box list, the user's selling list and the transaction history whenever their
 * LiveData emit. Cancelling or listing an order goes through the view model, and the result
 * observers re-request the standard product, the selling list and the transactions. The listing
 * dialog collects a price and hands it to createOrder, showing the product name that
 * spuProfileData holds when the dialog opens.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import kotlinx.android.synthetic.main.dialog_spu_shangou_create_order.view.*
import kotlinx.android.synthetic.main.fragment_spu_shan_gou.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.kuril.module.trade.pay.PayDialog
import tech.evmeto.kuril.network.SpuShanGouProductListModel
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class SpuShanGouFragment : Fragment() {

    companion object {

        /**
         * Attaches an empty argument Bundle; nothing in this fragment reads arguments, since its
         * data comes from the shared view model.
         */
        fun newInstance(): SpuShanGouFragment {
            val args = Bundle()
            val fragment = SpuShanGouFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the activity, so sibling fragments on the same screen get this same instance; the
     * factory builds it with no arguments only when the activity's store has none yet, and the
     * unchecked cast holds because only SpuDetailViewModel is ever requested.
     */
    private val viewModel: SpuDetailViewModel by activityViewModels { object : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return SpuDetailViewModel() as T
        }
    } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_spu_shan_gou, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission builds a fresh adapter and listener and replaces the previous one, so the
        // list shows the latest rows rather than patching old ones.
        viewModel.standardProductListData.observe(viewLifecycleOwner) {

            val adapter = ShanGouBoxAdapter(it)
            adapter.onShanGouClickListener = object : ShanGouVersionAdapter.OnShanGouClickListener {
                override fun onOriginalBuyClick(
                    price: String,
                    standardProduct: StandardProductListModel.Row
                ) {
                    // A missing standard product id becomes an empty product id, and a missing
                    // profile name is interpolated as the text null in the payment info.
                    PayDialog.newInstance(productId = viewModel.standardProductId ?: "", price = price, info = "闪购交易：${viewModel.spuProfileData.value?.name}")
                        .show(childFragmentManager, PayDialog::class.java.simpleName)
                }

                override fun onCheapBuyClick(standardProduct: StandardProductListModel.Row) {
                    //进入捡漏购页面
                    val uid = LoginHelper.uid
                    // The login uid is read at click time, so it is whatever LoginHelper holds
                    // when the row is tapped.
                    KurilRouter.navigate(KurilPath.shanGouCheapBuy(ownId = standardProduct.ownerId, spuId = viewModel.id, standardProductId = standardProduct.id, userId = uid))
                }
            }

            spu_shangou_box_list_rv.layoutManager = LinearLayoutManager(requireContext())
            spu_shangou_box_list_rv.adapter = adapter
            // Turned off so the list scrolls with its enclosing container instead of on its own.
            spu_shangou_box_list_rv.isNestedScrollingEnabled = false
        }

        viewModel.getSpuShanGouSellingList()
        viewModel.spuShanGouSellingListData.observe(viewLifecycleOwner) {
            // The section hides only when no row has stock orders or sellable stock.
            if(it.isNullOrEmpty() || it.all { row -> row?.stockOrders.isNullOrEmpty() && (row?.userOnlineProduct?.stockAmount ?: 0) == 0 }) {
                spu_shangou_selling_ll.gone()
            } else {
                spu_shangou_selling_ll.visible()
                val adapter = SpuSellingAdapter(it)
                adapter.listener = object : SpuSellingAdapter.OnSpuSellingClickListener {
                    override fun onSell(data: SpuShanGouProductListModel.Row) {
                        showCreateOrderDialog(data)
                    }

                    override fun onCancelOrder(data: SpuShanGouProductListModel.Row.StockOrder) {
                        // Orders without an id are ignored silently; the toast and refresh come
                        // later through cancelOrderData.
                        data.id?.let { id -> viewModel.cancelOrder(id) }
                    }
                }
                spu_shangou_sell_list_rv.layoutManager = LinearLayoutManager(requireContext())
                spu_shangou_sell_list_rv.adapter = adapter
                //总库存
                var countTemp = 0
                // Null rows and null stockAmount add nothing, so rows with stockAmount 2, null and
                // 3 give a total of 5.
                it.forEach { row ->
                    row?.let { countTemp += it.userOnlineProduct?.stockAmount ?: 0 }
                }
                spu_shangou_selling_count_tv.text = "我有${countTemp}个可出售商品"
            }
        }

        //成交记录
        val transactionAdapter = SpuTransactionAdapter(5)
        spu_shangou_history_rv.layoutManager = LinearLayoutManager(requireContext())
        spu_shangou_history_rv.adapter = transactionAdapter

        // Loaded once the standard product is known (it arrives after the view is made), and again after each refresh.
        viewModel.standardProductIdData.switchMap { viewModel.getTransactionListData(it) }.observe(viewLifecycleOwner) {
            transactionAdapter.submitList(it)
        }

        //取消出售
        viewModel.cancelOrderData.observe(viewLifecycleOwner) {
            // Refreshes in this order: standard product (with an empty id when viewModel.id is
            // null), the selling list, then the transactions; the LiveData returned by
            // getTransactionListData here is not observed.
            Toast.makeText(requireActivity(), "取消成功", Toast.LENGTH_SHORT).show()
            //数据刷新
            viewModel.getStandardProduct(viewModel.id ?: "")
            viewModel.getSpuShanGouSellingList()
            viewModel.getTransactionListData(viewModel.standardProductId)
        }
        //挂单
        viewModel.createOrderData.observe(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), "挂单成功", Toast.LENGTH_SHORT).show()
            // Repeats the same refresh run as after a cancellation, so both actions reload the
            // same three sections.
            viewModel.getStandardProduct(viewModel.id ?: "")
            viewModel.getSpuShanGouSellingList()
            viewModel.getTransactionListData(viewModel.standardProductId)
        }

        //点击更多
        spu_shangou_transaction_more_tv.onClick {
            // Passes an empty id when the standard product is not yet known.
            AllTransactionActivity.actionStart(requireContext(), viewModel.standardProductId ?: "")
        }

        //点击 闪购须知
        spu_shanggou_tips_ll.onClick {
            KurilRouter.navigate("http://pages.shop.example/h5/trade-notice.html")
        }

        //超玩进口
        spu_shangou_banner_iv.onClick {
            KurilRouter.navigate("http://pages.shop.example/h5/chaowan-import-express-intro.html")
        }

        //点击寄售
        spu_shangou_sell_ll.onClick {
            KurilRouter.navigate("/pages-consignment/index")
        }
    }

    private fun showCreateOrderDialog(data: SpuShanGouProductListModel.Row) {

        val dialog = MaterialDialog(requireContext())

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_spu_shangou_create_order, null)

        //商品名称
        view.spu_shangou_create_order_goods_name_tv.text = "商品 ${viewModel.spuProfileData.value?.name} * 1"

        //确认出售
        view.spu_shangou_create_order_confirm_tv.onClick {
            // Only an empty field or the literal text null is rejected; on rejection the dialog
            // stays open so the user can correct the price.
            if( view.spu_shangou_create_order_price_et.text.toString().isEmpty() || view.spu_shangou_create_order_price_et.text.toString() =="null"){
                Toast.makeText(requireActivity(), "请输入价格", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The raw text is passed on as the price; the result arrives through createOrderData,
            // whose observer shows the toast and refreshes the sections.
            viewModel.createOrder(view.spu_shangou_create_order_price_et.text.toString())
            dialog.dismiss()

        }

        view.spu_shangou_create_order_rule_tv.onClick {
        }

        dialog.customView(view = view)
        dialog.show()
    }

}
