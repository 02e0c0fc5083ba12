/*
 * Shows on-sale products in two stacked lists, a toy banner and the seller's shipping text, all
 * fed by LiveData from SellingBoardViewModel. onViewCreated binds one SellingAdapter to the view
 * model's boxList and one to its goodsList. It then observes listing, count, ads and settings data
 * and requests ads and settings, while onResume asks for the first product page. Paging is driven
 * by the outer NestedScrollView, and requestedOffset is the shared state that keeps one offset
 * from being requested twice. onResume and the search_add_selling event reset it to -1 before
 * reloading from offset 0.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.MineFragment
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class SellingFragment : BaseFragment() {
    private val viewModel: SellingBoardViewModel by viewModels()
    /**
     * Last offset the scroll listener passed to getProductList; -1 matches no list size, so the
     * first bottom hit always loads, even with an empty list.
     */
    private var requestedOffset = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_selling, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is given the view model's own boxList, so notifyDataSetChanged in the
        // sellingData observer redraws whatever the view model has written into that list.
        val boxAdapter = SellingAdapter(viewModel.boxList)
        val layoutManagerTop = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.selling_box_rv_list).run {
            layoutManager = layoutManagerTop
            adapter = boxAdapter
        }
        // Each listener gets the same adapter and list it serves, so a delete changes the right
        // section.
        boxAdapter.onActionClickListener = setOnActionClickListener(boxAdapter, viewModel.boxList)

        val goodsAdapter = SellingAdapter(viewModel.goodsList)
        val layoutManagerBottom = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.selling_goods_rv_list).run {
            layoutManager = layoutManagerBottom
            adapter = goodsAdapter
        }
        goodsAdapter.onActionClickListener = setOnActionClickListener(goodsAdapter, viewModel.goodsList)

        requireView().findViewById<NestedScrollView>(R.id.selling_scroll_view).setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The scroll view's first child holds the content; scrollY equals child height
                    // minus viewport height only at the bottom, e.g. 2400 - 1800 = 600.
                    val view = v!!.getChildAt(0)
                    // Load the next page once scrolled to the bottom
                    if (scrollY == view.measuredHeight - v.measuredHeight && viewModel.sellingList.size != requestedOffset) {
                        // The offset is the number of items already loaded, so with 20 on-sale
                        // items the next page is requested from 20. The bottom test is an exact
                        // match, and each offset is asked for only once until the list reloads.
                        requestedOffset = viewModel.sellingList.size
                        viewModel.getProductList(MineFragment.ON_SALE, viewModel.sellingList.size)
                    }
                }
            }
        )

        requireView().findViewById<LinearLayout>(R.id.selling_seller_ll).onClick {
            KurilRouter.navigate("/pages-market/seller/settings")
        }

        // The emitted value is unused; the observer reads boxList and goodsList directly and hides
        // any section whose list is empty instead of showing it blank.
        viewModel.sellingData.observe(viewLifecycleOwner) {
            if (viewModel.boxList.size <= 0) requireView().findViewById<LinearLayout>(R.id.selling_box_ll).gone()
            else {
                requireView().findViewById<LinearLayout>(R.id.selling_box_ll).visible()
                boxAdapter.notifyDataSetChanged()
            }

            if (viewModel.goodsList.size <= 0) requireView().findViewById<LinearLayout>(R.id.selling_goods_ll).gone()
            else {
                requireView().findViewById<LinearLayout>(R.id.selling_goods_ll).visible()
                goodsAdapter.notifyDataSetChanged()
            }
        }

        // Relays the count to listeners on "selling_count"; onDelete posts to the same key.
        viewModel.sellingCountData.observe(viewLifecycleOwner) {
            LiveEventBus.get<Int>("selling_count").post(it)
        }

        viewModel.getAds()
        // A null value hides the banner. Otherwise the value is read as a Gson map whose
        // "toys_banner" entry is a list of maps, and only entries with displayType "image" are
        // kept. The first of these supplies both the picture (imageUrl) and the click target
        // (url).
        viewModel.adsData.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).visible()
                // 判断类型
                if (it is LinkedTreeMap<*, *>) {
                    val expressTypes = it["toys_banner"]
                    if (expressTypes is ArrayList<*>) {
                        val imagesUrl = expressTypes
                            .filterIsInstance<LinkedTreeMap<*, *>>()
                            .filter { map -> map["displayType"] as String? == "image" }

                        if (imagesUrl.isNullOrEmpty()) requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).gone()
                        else {
                            requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).visible()
                            ImageLoader.loadCornerImage(
                                requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv),
                                imagesUrl[0]["imageUrl"] as String?
                            )
                            // The url is captured when the click listener is set; a later ads
                            // update sets a new listener with the new url.
                            val url = imagesUrl[0]["url"] as String?
                            requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).onClick {
                                // Without WeChat a toast is shown and nothing opens; a null url
                                // also opens nothing.
                                if (!WeChatHelper.wechatIsInstalled()) {
                                    Toast.makeText(requireActivity(), "需要先安装微信哦～", Toast.LENGTH_SHORT).show()
                                    return@onClick
                                }
                                url?.let { WeChatHelper.openMiniProgram("YOUR_WECHAT_MINI_PROGRAM_ID", it) }
                            }
                        }
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).gone()
            }
        }

        viewModel.getUserSettings()
        // The fee text is rebuilt on each settings update, e.g. defaultFee 8 and
        // productPriceForFree 99 give "邮费¥8 /满¥99包邮".
        viewModel.userSettingsData.observe(viewLifecycleOwner) {
            it.expressStrategy?.defaultFee?.let {
                requireView().findViewById<TextView>(R.id.selling_info_tv).text = "邮费¥${it}"
            }
            // Appends to the current text, so it relies on defaultFee having set the text just
            // above. If defaultFee is null, the suffix replaces any earlier suffix on the text shown.
            it.expressStrategy?.productPriceForFree?.let {
                requireView().findViewById<TextView>(R.id.selling_info_tv).text =
                    "${
                        requireView().findViewById<TextView>(R.id.selling_info_tv).text.toString().substringBefore(" /满¥")
                    } /满¥${it}包邮"
            }

            // A null or empty description leaves the explanation text as it was.
            it.saleDescription?.let { description ->
                if (description.isNotEmpty())
                    requireView().findViewById<TextView>(R.id.selling_explanation_tv).text = description
            }
        }
        // Seller settings changed elsewhere trigger a refetch, whose result arrives through the
        // userSettingsData observer above.
        LiveEventBus.get("seller_settings_update", Boolean::class.java).observe(viewLifecycleOwner) {
            viewModel.getUserSettings()
        }
        // After a product is added the list reloads from offset 0, and the reset lets the scroll
        // listener request later pages again.
        LiveEventBus.get("search_add_selling", String::class.java).observe(viewLifecycleOwner) {
            requestedOffset = -1
            viewModel.getProductList(MineFragment.ON_SALE, 0)
        }
    }

    /**
     * Builds a delete and edit handler that captures one adapter and the list behind it.
     */
    private fun setOnActionClickListener(adapter: SellingAdapter, list: ArrayList<ProductModel>) = object : SellingAdapter.OnActionClickListener {
        override fun onDelete(view: View, position: Int, model: ProductModel) {
            MaterialDialog(view.context).show {
                title(text = "确定要删除？")
                positiveButton(text = "确定") {
                    // The model is removed from both the full sellingList and the section list, so
                    // the count posted below and the next paging offset shrink with it.
                    // notifyItemRemoved comes after the list change so the adapter's item count
                    // matches.
                    viewModel.sellingList.remove(model)
                    list.remove(model)
                    adapter.notifyItemRemoved(position)
                    viewModel.deleteProduct(model.id!!)
                    // The new total is posted straight from sellingList rather than through
                    // sellingCountData.
                    LiveEventBus.get<Int>("selling_count").post(viewModel.sellingList.size)
                    dismiss()
                }
                negativeButton(text = "取消") {
                    dismiss()
                }
            }
        }

        override fun onEdit(view: View, position: Int, model: ProductModel) {
            // A missing spuId or id is passed as an empty string.
            KurilRouter.navigate(KurilPath.publishProductFlutter(model.spuId ?: "", model.id ?: ""))
        }
    }

    /**
     * Runs each time the fragment resumes, so edits made on the publish page show on return; the
     * reset allows paging to start again.
     */
    override fun onResume() {
        super.onResume()
        // 請求數據
        requestedOffset = -1
        viewModel.getProductList(MineFragment.ON_SALE, 0)
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle.
         */
        fun newInstance() = SellingFragment().apply { arguments = Bundle() }
    }
}
