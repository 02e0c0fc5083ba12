/*
 * Shows the spu detail screen. It reads the id from the navigation arguments, hands it to an
 * activity-scoped view model, and renders that model's profile, wish-list and demand LiveData
 * through observers bound to the view lifecycle. Each profile emission rebuilds the tab pager and
 * wires the header clicks, so nothing interactive works before data arrives. The overflow button
 * opens a popup whose entries route to selling or open a price dialog that calls publishProduct.
 * The fragment also serves as the listener for embedded topic lists, turning feed and topic clicks
 * into community post-list routes.
 */
package tech.evmeto.kuril.module.topic.spu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.aries.ui.view.radius.RadiusEditText
import com.aries.ui.view.radius.RadiusTextView
import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.google.gson.Gson
import com.yalantis.ucrop.util.ScreenUtils
import kotlinx.android.synthetic.main.fragment_spu_detail.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.SimpleSpuInfoModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class SpuDetailFragment : BaseFragment(), OnTopicListFragmentListener {
    /**
     * The ViewModel is scoped to the activity, so this factory runs only when the activity has no
     * SpuDetailViewModel yet.
     */
    val viewModel: SpuDetailViewModel by activityViewModels {
        // Builds the model with no arguments, so the id must be assigned after creation, as
        // onViewCreated does before fetching.
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SpuDetailViewModel() as T
            }
        }
    }

    /**
     * Supplies spuId for the fetch and position for the tab initially selected in initView.
     */
    val args by navArgs<SpuDetailFragmentArgs>()

    /**
     * Copied from the arguments on every view creation; when null, no id is set and no profile is
     * fetched.
     */
    var id: String? = null

    /**
     * Kept on the fragment, not the view, so it survives view recreation; it is cleared only when
     * the shared view model holds a different id.
     */
    var isInit = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_spu_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        id = args.spuId
        id?.let {
            // The view model is the activity's: a detail page opened on top of this one put its
            // own id there, so coming back fetches this page's profile again.
            if (viewModel.id != it) isInit = false
            viewModel.id = it
            // The fragment instance can outlive its view, so onViewCreated may run again. The
            // profile is fetched once per fragment instance and id, not once per view.
            if (!isInit) {
                viewModel.getProfileInfo()
                isInit = true
            }
        }
        // LiveData hands its latest value to a new observer, so a recreated view is filled again
        // without a new request; each emission also reruns initView.
        viewModel.spuProfileData.observe(viewLifecycleOwner) { data ->
            initView()

            spu_detail_name_tv.text = data.name

            // The price is truncated toward zero, so 129.9 becomes 129; a null price counts as 0
            // and leaves out the price part.
            val s = data.strikePrice?.toDouble()?.toInt() ?: 0

            val i = data.orderCount ?: 0

            // With s=129 and i=0 only the price part is shown, trailing comma included; with s=0
            // and i=5 only the buyer count; with both zero the line is hidden.
            if ((s > 0) || (i > 0)) {
                spu_detail_info_tv.visible()

                val builder = StringBuilder()

                if (s > 0) {
                    builder.append("成交均价$s" + "元，")
                }

                if (i > 0) {
                    builder.append("$i" + "人付款")
                }

                spu_detail_info_tv.text = builder.toString()
            } else {
                spu_detail_info_tv.gone()
            }

            spu_detail_tag_tv.text = data.mainTag?.name

            spu_detail_tag_tv.onClick {
                // The tag and category chips open the same route, told apart by the second
                // argument, "tag" or "category".
                KurilRouter.navigate(KurilPath.tagDetail(data.mainTagId.toString(), "tag"))
            }

            spu_detail_category_tv.text = data.category?.name

            spu_detail_category_tv.onClick {
                KurilRouter.navigate(KurilPath.tagDetail(data.categoryId.toString(), "category"))
            }

            // Only the first image is shown, and the avatar keeps its previous content when the
            // list is null or empty.
            if (!data.images.isNullOrEmpty()) {
                ImageLoader.loadImage(spu_detail_civ_avatar, data.images!![0])
            }
        }

        // Swaps the left drawable on the wish-list label; the click handler in initView reads this
        // same value to choose between add and delete.
        viewModel.spuWishData.observe(viewLifecycleOwner) {
            if (it) {
                spu_detail_wish_list_tv.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(
                        R.drawable.ic_added_wish_list
                    ), null, null, null
                )
            } else {
                spu_detail_wish_list_tv.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(
                        R.drawable.ic_add_wish_list
                    ), null, null, null
                )
            }
        }

        // Every emission shows the toast; the value itself is not inspected.
        viewModel.publishProductData.observe(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), "求购成功", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView() {
        spu_detail_toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // The tab titles and pages come from two separate view-model calls and are matched by
        // index, because a tab position is used directly as the pager position and back.
        val fragmentList = viewModel.getFragments()

        val spuPagerAdapter = SpuPagerAdapter(this, fragmentList)

        view_pager.adapter = spuPagerAdapter

        tab_layout.setTabData(viewModel.getCustomTabs())

        // Pager swipes move the tab highlight, and tab taps below move the pager without
        // animation, keeping the two in step in both directions.
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tab_layout.currentTab = position
            }
        })

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Runs on every profile emission, so a later emission resets the selection to the
        // argument's position.
        view_pager.setCurrentItem(args.position, false)

        spu_detail_search_tv.onClick {
            // Does nothing until the view model has a spuModel; the model is wrapped in a one-item
            // list and sent as JSON with the route.
            viewModel.spuModel?.let {
                val simpleSpuInfoModels = listOf(it)

                KurilRouter.navigate("/pages-market/products/match-more", Gson().toJson(simpleSpuInfoModels))
            }
        }

        spu_detail_wish_list_tv.onClick {
            // A null wish state counts as not wished, so the first tap adds.
            if (viewModel.spuWishData.value == true) {
                viewModel.deleteWishList(viewModel.id ?: "")
            } else {
                viewModel.addWishList(viewModel.id ?: "")
            }
        }

        spu_detail_more.onClick {
            // A new popup and layout are created on each tap, so no listener or state carries over
            // between openings.
            val popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val view = layoutInflater.inflate(R.layout.layout_spu_more, null)

            val sellTv = view.findViewById<TextView>(R.id.spu_more_sell_tv)

            sellTv.onClick {
                // Builds the sell payload from the profile, using empty strings for missing name,
                // image and category name; the popup closes after navigating.
                KurilRouter.navigate(KurilPath.publishProduct(SimpleSpuInfoModel(viewModel.id ?: "", viewModel.spuProfileData.value?.name ?: "", viewModel.spuProfileData.value?.images?.get(0) ?: "", viewModel.spuProfileData.value?.categoryId.toString(), viewModel.spuProfileData.value?.category?.name ?: ""), 0))

                popupWindow.dismiss()
            }

            val demandTv = view.findViewById<TextView>(R.id.spu_more_demand_tv)

            demandTv.onClick {
                // dialog 自定义求购
                popupWindow.dismiss()

                // The popup is dismissed first, and a fresh dialog is built on each tap from the
                // profile value current at that moment.
                val inputDialog = MaterialDialog(requireContext())

                val spuModel = viewModel.spuProfileData.value

                val inflater = LayoutInflater.from(requireContext())

                val demandView = inflater.inflate(R.layout.dialog_demand_add, null)

                // Without a profile, the dialog keeps its layout's default name, category and
                // image.
                spuModel?.apply {
                    demandView.findViewById<TextView>(R.id.demand_add_name_tv).text = name

                    demandView.findViewById<TextView>(R.id.demand_add_category_tv).text = category?.name

                    if (!images.isNullOrEmpty()) {
                        ImageLoader.loadImage(demandView.findViewById<ImageView>(R.id.demand_add_image_iv), images!![0])
                    }
                }

                demandView.findViewById<ImageView>(R.id.demand_add_close_iv).onClick {
                    inputDialog.dismiss()
                }

                demandView.findViewById<RadiusTextView>(R.id.demand_add_confirm_tv).onClick {
                    val priceEt = demandView.findViewById<RadiusEditText>(R.id.demand_add_price_et)

                    // An empty price is rejected here, and a price that does not parse as a Double below.
                    if (priceEt.text.toString().isEmpty()) {
                        Toast.makeText(requireActivity(), "价格不能为空", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }

                    // "12.5" gives 12.5, while "abc" gives null; both failure paths return without
                    // closing, so the dialog stays open for correction.
                    val max = priceEt.text.toString().toDoubleOrNull()
                    if (max == null) {
                        Toast.makeText(requireActivity(), "价格格式不正确", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }

                    val remarkEt = demandView.findViewById<RadiusEditText>(R.id.demand_add_remark_et)

                    val note = remarkEt.text.toString()

                    // The dialog closes only after valid input; success is reported by the
                    // publishProductData observer, not here.
                    viewModel.publishProduct(max, note)
                    inputDialog.dismiss()
                }

                inputDialog.customView(view = demandView)
                inputDialog.show()
            }

            view.findViewById<TextView>(R.id.spu_more_box_tv).onClick {

            }

            popupWindow.contentView = view
            popupWindow.isOutsideTouchable = true
            // Anchors the popup below the button, shifted 20dp left and 10dp down, with both
            // offsets converted from dp to pixels.
            popupWindow.showAsDropDown(spu_detail_more, -ScreenUtils.dip2px(requireContext(), 20f), ScreenUtils.dip2px(requireContext(), 10f))
        }
    }

    fun scrollToShanGou() {
        // Advances the pager one page from the current one, without animation.
        view_pager.setCurrentItem(view_pager.currentItem + 1, false)
    }

    /**
     * Feed type picks the topic id: "topic" items use their own id, while "post" and any other
     * type use topicId.
     */
    override fun onFeedsItemClick(item: FeedModel) {
        val topicId: String?

        when (item.feedType) {
            "post" -> {
                topicId = item.topicId
            }

            "topic" -> {
                topicId = item.id
            }

            else -> {
                topicId = item.topicId
            }
        }

        // This checks type, not feedType; only "post" items pass their own id as postId, and the
        // rest send an empty string.
        val postId = if (item.type == "post") {
            item.id
        } else {
            ""
        }

        val type = item.type

        // Without a topic id or a type, the click is silently ignored.
        if (topicId != null && type != null) {
            KurilRouter.navigate(
                "/pages-community/post/list".addQueryParameter("topicId", topicId)
                    .addQueryParameter("type", type)
                    .addQueryParameter("source", "spu详情页")
                    .addQueryParameter("postId", postId))
        }
    }

    override fun onTopicListFragmentInteraction(item: CircleTopicModel) {
        // Unlike onFeedsItemClick, a null id or type throws here instead of being skipped.
        KurilRouter.navigate("/pages-community/post/list".addQueryParameter("topicId", item.id!!)
            .addQueryParameter("type", item.type!!)
            .addQueryParameter("source", "spu详情页"))
    }

    companion object {
        const val SPU_ID = "spuId"
    }
}
