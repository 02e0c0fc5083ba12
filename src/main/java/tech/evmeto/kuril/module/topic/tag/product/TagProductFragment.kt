/*
 * Shows a two-column grid of products for the tag or category held by the activity-scoped
 * TagDetailViewModel, with an optional auction header and a row of filter tabs above it. The
 * fragment seeds productTagIds with the view model's id and requests the first page at offset 0.
 * It requests further pages whenever the nested scroll view reaches its bottom. Each
 * productListData emission clears the in-flight offset and redraws the grid from the shared
 * productList. Tab clicks rewrite productTagIds and call refreshProductList, so later pages keep
 * the chosen filter.
 */
package tech.evmeto.kuril.module.topic.tag.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.fragment_tag_product.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.module.trade.auction.AuctionAdapter
import tech.evmeto.kuril.module.trade.auction.AuctionAllActivity
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class TagProductFragment : BaseFragment() {
    /**
     * Shared with the hosting activity, so the list, id, type and filter outlive this fragment's
     * view.
     */
    private val viewModel: TagDetailViewModel by activityViewModels()

    /**
     * Offset of the page request in flight; -1 means none, and since it never equals a list size,
     * the first bottom-reach always loads.
     */
    private var loadingOffset = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_product, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeader()
        // The adapter is handed viewModel.productList itself, so notifyDataSetChanged after an
        // emission shows whatever the view model placed in that list.
        val adapter = ProductAdapter(viewModel.type, viewModel.productList)
        val manager = GridLayoutManager(requireContext(), 2)

        product_rv.layoutManager = manager
        product_rv.adapter = adapter
        adapter.listener = object : ProductAdapter.OnSpuItemClickListener {
            override fun onItemClick(view: View, model: ProductModel, position: Int) {

            }
        }
        // Load the next page once the scroll view reaches its bottom
        product_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val view = v!!.getChildAt(0)
            // Fires only when the scroll lands exactly on the bottom edge and that offset is not
            // already loading. The current list size is the next offset: with 20 products loaded,
            // the next request starts at 20.
            if (scrollY == (view.measuredHeight - v.measuredHeight) && viewModel.productList.size != loadingOffset) {
                // Recording the offset before the request stops repeated scroll callbacks at the
                // same bottom position from asking for the same page twice.
                loadingOffset = viewModel.productList.size
                viewModel.getProductList(viewModel.productTagIds, viewModel.productList.size)
            }
        })
        // productTagIds must be set before the first getProductList, because the scroll listener
        // and the tab clicks reuse it for every later page.
        viewModel.productTagIds = arrayOf(viewModel.id)
        viewModel.getProductList(viewModel.productTagIds, 0)
        viewModel.productListData.observe(viewLifecycleOwner, Observer {
            // Resetting to -1 lets the next bottom-reach request again, even if the list size did
            // not change.
            loadingOffset = -1
            adapter.notifyDataSetChanged()
        })

    }

    private fun setupHeader() {
        // Only the "tag" type gets the auction header; other types skip the auction list and the
        // auction count listener.
        if (viewModel.type == "tag") {
            val adapter = AuctionAdapter(3)

            product_header_auction_rv.layoutManager = LinearLayoutManager(requireContext())
            product_header_auction_rv.adapter = adapter
            // Disabled so the header list scrolls with the outer NestedScrollView, whose
            // bottom-edge test drives paging.
            product_header_auction_rv.isNestedScrollingEnabled = false

            viewModel.getAuctionsList()
            viewModel.auctionData?.observe(viewLifecycleOwner, Observer { auction ->
                adapter.submitList(auction)
            })
            // The auction block is shown only when the event bus reports a positive count; zero or
            // a negative count hides it.
            LiveEventBus.get("auction_count", Int::class.java).observe(viewLifecycleOwner, Observer {
                if (it > 0) {
                    product_auction_ll.visible()
                } else {
                    product_auction_ll.gone()
                }
            })
        }

        viewModel.tagProfileInfo.observe(viewLifecycleOwner, Observer {
            val tabList: ArrayList<TagTabBean> = arrayListOf()
            // Each tab keeps its relatedId and name, either of which may be null; a null meta or
            // tabs leaves only the leading tab.
            val tags: List<TagTabBean>? = it.meta?.tabs?.map { TagTabBean(it?.relatedId, it?.name) }
            // The leading tab has a null id, which a click turns into a filter by viewModel.id
            // alone.
            tabList.add(TagTabBean(null, "全部"))
            if (tags != null) {
                tabList.addAll(tags)
            }
            // Rebuilt on each emission, so a new profile replaces the whole tab row and its click
            // listener.
            tag_product_tab_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            val adapter = TabAdapter(tabList)
            adapter.listener = object : TabAdapter.OnTabClickListener {
                override fun onClick(view: View, tab: TagTabBean) {
                    viewModel.productTagIds = if (tab.id != null) {
                        // With viewModel.id 7 and a tab id of 12, the filter becomes [7, 12] and
                        // the list is refreshed under it.
                        arrayOf(viewModel.id, tab.id!!.toLong())
                    } else {
                        arrayOf(viewModel.id)
                    }
                    viewModel.refreshProductList()
                }

            }
            tag_product_tab_rv.adapter = adapter
        })

        viewModel.categoryProfileInfo.observe(viewLifecycleOwner, Observer {
            val tabList: ArrayList<TagTabBean> = arrayListOf()
            // Category profiles add no tabs here, so the row always holds just the leading tab.
            tabList.add(TagTabBean(null, "全部"))

            tag_product_tab_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            val adapter = TabAdapter(tabList)
            adapter.listener = object : TabAdapter.OnTabClickListener {
                override fun onClick(view: View, tab: TagTabBean) {
                    viewModel.productTagIds = if (tab.id != null) {
                        arrayOf(viewModel.id, tab.id!!.toLong())
                    } else {
                        arrayOf(viewModel.id)
                    }
                    viewModel.refreshProductList()
                }

            }
            tag_product_tab_rv.adapter = adapter
        })

        product_all_auction_tv.onClick {
            // Opens the full auction list, passing the view model's id as a string.
            AuctionAllActivity.actionStart(requireContext(), viewModel.id.toString())
        }

        tag_product_layout_change_iv.onClick {

        }
    }

    override fun onDestroyView() {
        // Cancel the header timers while the view still exists; a new view builds a fresh adapter.
        if (product_header_auction_rv != null && product_header_auction_rv.adapter is AuctionAdapter) {
            (product_header_auction_rv.adapter as AuctionAdapter).cancelAllTimers()
        }
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): TagProductFragment {
            return TagProductFragment().apply {
                // The arguments bundle stays empty; the fragment takes its data from the
                // activity's view model instead.
                arguments = Bundle()
            }
        }
    }
}
