/*
 * Shows a paged list of purchase requests for the product that the parent fragment identifies,
 * with a count header, a city filter and a dialog for posting a new request. All data lives in the
 * activity-scoped SpuDetailViewModel. The adapter reads viewModel.demandList directly, so a
 * demandData emission only has to trigger a full redraw. Every fetch sends spuId, the current city
 * filter and an offset. Before each first-page fetch, requestedOffset is reset to -1 so the scroll
 * listener can page again.
 */
package tech.evmeto.kuril.module.topic.spu.qiugou

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

import kotlinx.android.synthetic.main.dialog_demand_add.view.*
import kotlinx.android.synthetic.main.fragment_spu_demand.view.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.kuril.network.PublishProductModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SpuDemandFragment : BaseFragment() {

    // Shared with the host activity
    private val viewModel: SpuDetailViewModel by activityViewModels {
        SpuDetailViewModelFactory()
    }

    /**
     * A null value means no city filter. Only the label listener changes it, and it survives view
     * recreation.
     */
    private var city: String? = null

    /**
     * Holds the last offset the scroll listener sent. A value of -1 never equals a list size, so
     * the first scroll to the bottom always fetches.
     */
    private var requestedOffset = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_spu_demand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter holds the view model's own list rather than a copy, which is why
        // DemandListObserver only needs to notify.
        val adapter = SpuDemandAdapter(viewModel.demandList)
        requireView().spu_demand_list_rv.layoutManager = LinearLayoutManager(requireContext())
        requireView().spu_demand_list_rv.adapter = adapter

        // The reset is needed because this field outlives a destroyed view while the fragment
        // instance stays.
        requestedOffset = -1
        viewModel.getDemandList(spuId, city, 0)

        viewModel.demandData.observe(viewLifecycleOwner, DemandListObserver(adapter))

        // The header text is rebuilt from each emitted count, for example 5 becomes "5人求购".
        viewModel.demandCountData.observe(viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(integer: Int?) {
                    requireView().spu_demand_count_tv.text = "${integer}人求购"
                }
            }
        )

        requireView().spu_demand_scroll_view.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Load the next page once scrolled to the bottom
                val child = v.getChildAt(0)
                // Fires only at the exact bottom. For example, a 2400px child in an 1800px
                // viewport fires at scrollY 1200. The offset is the count already loaded, so with
                // 20 items the next request starts at 20. Each offset is asked for only once until
                // the list reloads.
                if (scrollY == child.measuredHeight - v.measuredHeight && viewModel.demandList.size != requestedOffset) {
                    requestedOffset = viewModel.demandList.size
                    viewModel.getDemandList(spuId, city, viewModel.demandList.size)
                }
            }
        })

        // A new dialog is built on every tap, so it always shows the profile data as it is at tap
        // time.
        requireView().spu_demand_add_tv.onClick {
            val dialog = MaterialDialog(requireContext())

            val profileData = viewModel.spuProfileData.value

            val contentView =
                LayoutInflater.from(requireContext()).inflate(R.layout.dialog_demand_add, null)

            // If the profile has not loaded yet, the dialog fields keep their layout defaults.
            if (profileData != null) {
                contentView.demand_add_name_tv.text = profileData.name
                contentView.demand_add_category_tv.text = profileData.category?.name
                val images = profileData.images
                // Only the first image is shown. A null or empty image list leaves the image view
                // untouched.
                if (images != null && images.isNotEmpty()) {
                    ImageLoader.loadImage(
                        contentView.demand_add_image_iv,
                        images[0]
                    )
                }
            }

            contentView.demand_add_close_iv.onClick {
                dialog.dismiss()
            }

            contentView.demand_add_confirm_tv.onClick {
                // Blank input is checked first so it gets its own message. The next check rejects
                // text such as "1.2.3", while "12.5" passes as 12.5.
                if (contentView.demand_add_price_et.text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "价格不能为空", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                val price = contentView.demand_add_price_et.text.toString().toDoubleOrNull()
                if (price == null) {
                    Toast.makeText(requireActivity(), "价格格式不正确", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                viewModel.publishProduct(
                    price,
                    contentView.demand_add_remark_et.text.toString()
                )
                // The dialog closes only after the input is valid. Either failed check leaves it
                // open for correction.
                dialog.dismiss()
            }



            dialog.customView(null, contentView, false, false, false, false)
            dialog.show()
        }

        // Select mode starts with "全部" chosen, which matches the initial null city.
        requireView().stack_label.setSelectMode(true, listOf("全部"))
        // Any other label leaves city unchanged but still reloads from offset 0.
        requireView().stack_label.setOnLabelClickListener { index, labelView, label ->
            if (label == "全部") {
                city = null
            } else if (label == "只看同城") {
                city = LoginHelper.city
            }
            // Paging restarts for the filtered list, so the next bottom scroll can fetch again.
            requestedOffset = -1
            viewModel.getDemandList(spuId, city, 0)
        }

        viewModel.publishProductData.observe(viewLifecycleOwner, object: Observer<PublishProductModel>{
            override fun onChanged(t: PublishProductModel?) {
                // The emitted model is unused. Every emission only shows the success toast.
                Toast.makeText(requireActivity(), "求购成功", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Read from the parent on each access, so every fetch uses the parent's current id.
     */
    val spuId: String
        get() {
            // Throws ClassCastException under any other parent. A null id becomes an empty id.
            return (parentFragment as SpuDetailFragment).id ?: ""
        }

    companion object {
        /**
         * The bundle stays empty because the product id comes from the parent fragment, not from
         * arguments.
         */
        fun newInstance(): SpuDemandFragment {
            val args = Bundle()
            val fragment = SpuDemandFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
