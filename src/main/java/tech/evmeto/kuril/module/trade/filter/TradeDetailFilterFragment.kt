/*
 * Shows one paged list whose adapter, column count and item type are picked by a type string from
 * the fragment arguments. newInstance puts the type and tag id in a Bundle, and onCreate reads
 * them back into fields. The view model is built lazily from those fields on its first access, so
 * nothing may touch it before onCreate. onViewCreated sets up the list for the type, then observes
 * the view model's paged list and hands each new list to the adapter, cast to the item type that
 * adapter expects.
 */
package tech.evmeto.kuril.module.trade.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.coroutines.MainScope
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.post.PostListAdapter
import tech.evmeto.kuril.module.trade.auction.AuctionAdapter
import tech.evmeto.kuril.module.trade.filter.adapters.CategoryItemAdapter
import tech.evmeto.kuril.module.trade.filter.adapters.CategorySpuItemAdapter
import tech.evmeto.kuril.module.trade.filter.adapters.ProductAdapter
import tech.evmeto.kuril.module.trade.filter.adapters.SpuInColumnsAdapter
import tech.evmeto.kuril.module.trade.filter.adapters.TradeShelvesAdapter
import tech.evmeto.kuril.module.trade.filter.repository.TradeFilterRepositoryFactory
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.FeedsChaowanItem
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.ShelvesListModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class TradeDetailFilterFragment : BaseFragment() {

    /**
     * Stays empty until onCreate runs. An empty or unknown value matches no branch in
     * setFilterAdapter, so the list gets no adapter and no layout manager.
     */
    var type = ""

    /**
     * Handed to the repository unchanged. It is empty when newInstance is called without a tag id
     * or when the fragment has no arguments.
     */
    var tagId: String = ""

    /**
     * The factory reads type and tagId only when the view model is first created. A later change
     * to either field does not reach a view model that already exists.
     */
    private val tradeViewModel: TradeDetailFilterViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The repository factory picks its repository by type, and the result is cast to
                // the requested ViewModel class. Its loads run in a scope of their own, not this
                // fragment's, as the view model and its paged list outlive a recreated fragment.
                return TradeFilterRepositoryFactory(type).genRepository(MainScope(), tagId) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both fields keep their empty defaults.
        arguments?.let {
            type = it.getString(ARG_TYPE, "")
            tagId = it.getString(ARG_TAGID, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_detail_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view is looked up in the fragment's own root view, so the layout must hold
        // both ids.
        setFilterAdapter(type, view.findViewById(R.id.list))
        view.findViewById<EmptyRecyclerView>(R.id.list).emptyView =
            requireView().findViewById<EmptyView>(R.id.trade_detail_filter_empty_view)
    }

    /**
     * Each branch runs in the same order: build the adapter, set the layout manager, add spacing
     * where used, then observe. Observing with viewLifecycleOwner ends the subscription when the
     * view is destroyed, and a recreated view subscribes again to the same list. If getFilterList
     * returns null, nothing is observed and the list stays empty. The casts are unchecked, so the
     * element type in each branch must match what the repository for that type produces.
     */
    private fun setFilterAdapter(type: String, view: EmptyRecyclerView) {
        when (type) {
            "hybirdProduct" -> {
                // Single column in a linear layout, with no spacing decoration.
                val adapter = AuctionAdapter(isMine = true)
                with(view) {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                }
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<AuctionsListModel.Data.Item?>)
                })
            }
            "product" -> {
                val adapter = ProductAdapter()
                with(view) {
                    layoutManager = GridLayoutManager(context, 2)
                    this.adapter = adapter
                }
                // 8 dp is converted to pixels for the current screen, so a density of 3 gives
                // about 24 px.
                val spacing = ScreenUtils.dip2px(requireContext(), 8f)
                // The first argument must equal the grid's span count. This is called once per
                // created view, so decorations do not pile up on one list.
                view.addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<ProductModel>)
                })
            }
            "mall" -> {
                val adapter = TradeShelvesAdapter()
                with(view) {
                    layoutManager = GridLayoutManager(context, 2)
                    this.adapter = adapter
                }
                val spacing = ScreenUtils.dip2px(requireContext(), 8f)
                view.addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<ShelvesListModel.Row>)
                })
            }
            "category" -> {
                // The two category grids add no spacing decoration.
                val adapter = CategoryItemAdapter()
                with(view) {
                    layoutManager = GridLayoutManager(context, 2)
                    this.adapter = adapter
                }
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<TradeCategoryModel>)
                })
            }
            "categorySpu" -> {
                val adapter = CategorySpuItemAdapter()
                with(view) {
                    layoutManager = GridLayoutManager(context, 2)
                    this.adapter = adapter
                }
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<FeedsChaowanItem>)
                })
            }
            "spuIn3Columns" -> {
                // The span count 3 matches the decoration's count below and the adapter's
                // isFourColumns = false.
                val adapter = SpuInColumnsAdapter(isFourColumns = false)
                with(view) {
                    layoutManager = GridLayoutManager(context, 3)
                    this.adapter = adapter
                }
                val spacing = ScreenUtils.dip2px(requireContext(), 8f)
                view.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<SpuModel>)
                })
            }
            "spuIn4Columns" -> {
                // The adapter keeps its default here, with a grid of 4 and a matching decoration
                // count.
                val adapter = SpuInColumnsAdapter()
                with(view) {
                    layoutManager = GridLayoutManager(context, 4)
                    this.adapter = adapter
                }
                val spacing = ScreenUtils.dip2px(requireContext(), 8f)
                view.addItemDecoration(GridSpacingItemDecoration(4, spacing, false))
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<SpuModel>)
                })
            }
            "postIn2Columns" -> {
                // This adapter takes the context in its constructor, unlike the others.
                val adapter = PostListAdapter(requireContext())
                with(view) {
                    layoutManager = GridLayoutManager(context, 2)
                    this.adapter = adapter
                }
                val spacing = ScreenUtils.dip2px(requireContext(), 8f)
                view.addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
                tradeViewModel.getFilterList()?.observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it as PagedList<TopicDetailPostModel>)
                })
            }
        }
    }

    companion object {

        /**
         * Key for the type in the arguments Bundle. onCreate reads it back with an empty default.
         */
        const val ARG_TYPE = "filter-type"

        /**
         * Key for the tag id in the arguments Bundle.
         */
        const val ARG_TAGID = "tag-id"

        /**
         * The only shown way to set the arguments. The type must be one of the strings matched in
         * setFilterAdapter, and the tag id defaults to empty.
         */
        @JvmStatic
        fun newInstance(
            type: String,
            tagId: String = ""
        ): TradeDetailFilterFragment =
            TradeDetailFilterFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_TAGID, tagId)
                }
            }

    }
}
