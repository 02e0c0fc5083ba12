/*
 * Shows a four-column grid of the products the view model loads for MineFragment.OFF_SALE, loads
 * more as the list scrolls, lets items be deleted and adds products picked on the search screen.
 * The data comes from SellingBoardViewModel. The adapter is built on its toyDrawerList and only
 * redraws when toyDrawerData emits, so the view model must update the list before it emits. An ad
 * response is read as untyped Gson maps to fill or hide a banner that opens a WeChat mini program.
 * The bus listener is set up in onCreate; views, scroll and click listeners and LiveData observers
 * are set up in onViewCreated.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.MineFragment
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.EndlessRecyclerViewScrollListener
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class ToyDrawerFragment : BaseFragment() {

    /**
     * Scoped to the fragment rather than its view, so the loaded list survives view recreation
     * while the fragment stays on the back stack.
     */
    private val viewModel: SellingBoardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Receives products picked on the search screen opened with purpose
        // "search_add_toy_drawer". It is bound to the fragment, not to its view: the search screen
        // replaces this view, so the pick arrives while the view is destroyed.
        LiveEventBus
                .get<String>("search_add_toy_drawer", String::class.java)
                .observe(this,
                        Observer {
                            viewModel.addToyDrawer(it)
                        }
                )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_toy_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toy_drawer_tb).setNavigationOnClickListener { findNavController().popBackStack() }

        // The search purpose string is also the LiveEventBus key observed in onCreate, so both
        // must stay identical.
        requireView().findViewById<ImageView>(R.id.toy_drawer_add_iv).onClick {
            KurilRouter.navigate(KurilPath.search(
                    showHot = true,
                    purpose = "search_add_toy_drawer"
            ))
        }

        val adapter = ToyDrawerAdapter(viewModel.toyDrawerList)

        adapter.onActionClickListener = object : ToyDrawerAdapter.OnActionClickListener {
            // Deletes by product id. It then posts, under the "toy_drawer_count" key, the list
            // size as read right after deleteProduct returns.
            override fun onDelete(view: View, position: Int, data: ProductModel) {

                viewModel.deleteProduct(data.id!!)

                LiveEventBus
                        .get<Int>("toy_drawer_count")
                        .post(viewModel.toyDrawerList.size)

            }
        }

        val layoutManager = GridLayoutManager(context, 4)

        // Position 0 spans all 4 columns and every other position takes one column. So after the
        // full-width first row the items sit four to a row, and positions 1 to 4 share the second
        // row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0)
                    4
                else {
                    1
                }
            }

        }

        val scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // Uses the current list length as the offset, so with 20 products loaded the next
            // request starts at 20. The page and totalItemsCount arguments are ignored.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.getProductList(MineFragment.OFF_SALE, viewModel.toyDrawerList.size)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.toy_drawer_rv_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.toy_drawer_rv_list).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.toy_drawer_rv_list).addOnScrollListener(scrollListener)

        // The first page starts at offset 0. The observer below is attached after this request,
        // but LiveData still hands it the latest value once it starts observing.
        viewModel.getProductList(MineFragment.OFF_SALE, 0)

        // The emitted value is ignored, so the redraw relies on the adapter reading the updated
        // toyDrawerList.
        viewModel.toyDrawerData.observe(viewLifecycleOwner, Observer {
            adapter.notifyDataSetChanged()
        })

        viewModel.getAds()

        //拉取广告
        viewModel.adsData.observe(viewLifecycleOwner, Observer {

            // The response is walked as Gson's untyped maps. If it is not a map, or "toys_banner"
            // is missing or not a list, the banner keeps its current state.
            if (it is LinkedTreeMap<*, *>) {

                when (val toysBannerList = it["toys_banner"]) {

                    is ArrayList<*> -> {

                        // Keeps only entries whose displayType is "image". An empty result hides
                        // the banner; otherwise only the first entry's imageUrl and url are used.
                        toysBannerList
                                .filterIsInstance<LinkedTreeMap<*, *>>()
                                .filter { it["displayType"] as String? == "image" }
                                .apply {

                                    if (this.isEmpty()) {
                                        requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).gone()
                                    } else {
                                        requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).visible()

                                        ImageLoader.loadCornerImage(
                                                requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv),
                                                this[0]["imageUrl"] as String?
                                        )


                                        // Read once per emission, so the click opens the link of
                                        // the banner currently shown.
                                        val linkUrl = this[0]["url"] as String?

                                        requireView().findViewById<ImageView>(R.id.selling_toy_banner_iv).onClick {

                                            // Without WeChat installed, a short toast is shown and
                                            // nothing opens. A null url also opens nothing.
                                            if (!WeChatHelper.wechatIsInstalled()) {
                                                Toast.makeText(requireActivity(),"需要先安装微信哦～",Toast.LENGTH_SHORT).show()
                                                return@onClick
                                            }

                                            linkUrl?.let { WeChatHelper.openMiniProgram("YOUR_WECHAT_MINI_PROGRAM_APP_ID", it) }

                                        }

                                    }

                                }
                    }

                }

            }

        })

    }

}
