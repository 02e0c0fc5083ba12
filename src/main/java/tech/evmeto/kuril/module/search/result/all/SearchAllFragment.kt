/*
 * Shows the combined search result page with three sections (tags, categories and SPU toys), all
 * fed by the activity-scoped SearchViewModel. Tag and category lists are requested once and shown
 * when their data arrives. The SPU list is paged: the outer NestedScrollView asks for the next
 * page on reaching its bottom, and loadingOffset stops the same offset being requested twice.
 * Section headers are shown or hidden from count LiveData and LiveEventBus events. When a search
 * purpose is set, item clicks go to a toy-picking flow, while "more" buttons hand off to the
 * parent SearchResultFragment.
 */
package tech.evmeto.kuril.module.search.result.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.module.search.SearchViewModel
import tech.evmeto.kuril.module.search.result.category.SearchCategoryAdapter
import tech.evmeto.kuril.module.search.result.spu.SearchAllSpuAdapter
import tech.evmeto.kuril.module.search.result.tag.SearchTagAdapter
import tech.evmeto.kuril.module.search.selectToy.pickToy
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class SearchAllFragment : BaseFragment() {

    companion object {
        /**
         * The arguments Bundle is empty, so every instance starts with no per-fragment state.
         */
        fun newInstance(): SearchAllFragment {
            val args = Bundle()
            val fragment = SearchAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the activity, so the search purpose and the loaded SPU list are shared with the
     * other fragments of the same activity.
     */
    private val viewModel by activityViewModels<SearchViewModel>()

    /**
     * Offset of the SPU page request in flight, or -1 when none is pending. For example, with 20
     * items loaded, the first bottom hit sets 20 and requests; further hits at size 20 are skipped
     * until data arrives and resets it.
     */
    private var loadingOffset = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchTagAdapter =
            SearchTagAdapter(4)
        view.findViewById<RecyclerView>(R.id.search_all_tag_count_rv).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        // A click listener is attached only when a purpose is set; the click opens the
        // searchToySpu route with the item id and the purpose.
        if (viewModel.searchPurpose.isNullOrEmpty().not()) {
            searchTagAdapter.listener = object : SearchResultFragment.OnSearchItemClickListener {
                override fun onSearchToy(id: String, isSpu: Boolean) {
                    KurilRouter.navigate(KurilPath.searchToySpu(id, viewModel.searchPurpose ?: ""))
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.search_all_tag_count_rv).adapter = searchTagAdapter
        // Inner scrolling is turned off so the outer NestedScrollView scrolls everything; its
        // listener drives SPU paging.
        view.findViewById<RecyclerView>(R.id.search_all_tag_count_rv).isNestedScrollingEnabled =
            false
        viewModel.getSearchTagList()
        // The safe call attaches no observer when the LiveData is null. The section is made
        // visible on any emission, even an empty list, and the tag count event can hide it again.
        viewModel.searchTagData?.observe(viewLifecycleOwner) {
            view.findViewById<LinearLayout>(R.id.search_all_tag_count_ll).visible()
            searchTagAdapter.submitList(it)
        }



        val searchCategoryAdapter =
            SearchCategoryAdapter(4)
        view.findViewById<RecyclerView>(R.id.search_all_category_count_rv).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        if (viewModel.searchPurpose.isNullOrEmpty().not()) {
            searchCategoryAdapter.listener = object :
                SearchResultFragment.OnSearchItemClickListener {
                override fun onSearchToy(id: String, isSpu: Boolean) {
                    KurilRouter.navigate(KurilPath.searchToySpu(id, viewModel.searchPurpose ?: ""))
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.search_all_category_count_rv).adapter =
            searchCategoryAdapter
        view.findViewById<RecyclerView>(R.id.search_all_category_count_rv).isNestedScrollingEnabled =
            false
        viewModel.getSearchCategoryList()
        viewModel.searchCategoryData?.observe(viewLifecycleOwner) {
            view.findViewById<LinearLayout>(R.id.search_all_category_count_ll).visible()
            searchCategoryAdapter.submitList(it)
        }


        val layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.search_all_spu_count_rv).layoutManager = layoutManager

        // The adapter is built on the view model's list itself, and the data observer below passes
        // nothing in, so the adapter shows whatever searchAllSpuList holds.
        val searchAllSpuAdapter = SearchAllSpuAdapter(viewModel.searchAllSpuList)
        if (viewModel.searchPurpose.isNullOrEmpty().not()) {
            searchAllSpuAdapter.listener = object : SearchResultFragment.OnSearchItemClickListener {
                // The clicked id must be present in searchAllSpuList, since first throws when no
                // item matches.
                override fun onSearchToy(id: String, isSpu: Boolean) {
                    // The picked toy goes where the category picker sends it for this purpose
                    pickToy(viewModel.searchPurpose, viewModel.searchAllSpuList.first { it.id == id })
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.search_all_spu_count_rv).adapter = searchAllSpuAdapter
        // Set before the first request, so a bottom hit while page one is loading (size 0) does
        // not request offset 0 again.
        loadingOffset = 0
        viewModel.getAllSpuList(0)
        viewModel.searchAllSpuData.observe(viewLifecycleOwner) {
            loadingOffset = -1
            searchAllSpuAdapter.notifyDataSetChanged()
        }
        viewModel.allSpuCountData.observe(viewLifecycleOwner) {
            // A count of zero or less hides the section; otherwise it is shown as an integer, so
            // 12.0 is displayed as 12.
            if (it <= 0) {
                view.findViewById<LinearLayout>(R.id.search_all_spu_count_ll).gone()
            } else {
                view.findViewById<LinearLayout>(R.id.search_all_spu_count_ll).visible()
                view.findViewById<TextView>(R.id.search_all_spu_count_tv).text =
                    "为你找到${it.toInt()}个玩具"
            }
        }

        view.findViewById<NestedScrollView>(R.id.search_all_scroll_view)
            .setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                var child: View = v.getChildAt(v.childCount - 1)
                if (scrollY == (child.measuredHeight - v.measuredHeight)) { //到底
                    // The next page starts at the number of items already loaded.
                    val offset = viewModel.searchAllSpuList.size
                    if (offset != loadingOffset) {
                        loadingOffset = offset
                        viewModel.getAllSpuList(offset)
                    }
                }
            }

        // Codes 1, 2 and 3 pick the tag, category and SPU sections in the parent's moreData.
        view.findViewById<TextView>(R.id.search_all_tag_more_tv).onClick {
            seeMoreData(1)
        }
        view.findViewById<TextView>(R.id.search_all_category_more_tv).onClick {
            seeMoreData(2)
        }
        view.findViewById<TextView>(R.id.search_all_spu_more_tv).onClick {
            seeMoreData(3)
        }

        // Category and tag counts arrive as Double bus events and follow the same rule as the SPU
        // count: zero or less hides the section.
        LiveEventBus.get("search_category_count", Double::class.java)
            .observe(viewLifecycleOwner) {
                if (it <= 0) {
                    view.findViewById<LinearLayout>(R.id.search_all_category_count_ll).gone()
                } else {
                    view.findViewById<LinearLayout>(R.id.search_all_category_count_ll).visible()
                    view.findViewById<TextView>(R.id.search_all_category_count_tv).text =
                        "为你找到${it.toInt()}个系列"
                }
            }
        LiveEventBus.get("search_tag_count", Double::class.java)
            .observe(viewLifecycleOwner) {
                if (it <= 0) {
                    view.findViewById<LinearLayout>(R.id.search_all_tag_count_ll).gone()
                } else {
                    view.findViewById<LinearLayout>(R.id.search_all_tag_count_ll).visible()
                    view.findViewById<TextView>(R.id.search_all_tag_count_tv).text =
                        "为你找到${it.toInt()}个标签"
                }
            }
    }

    /**
     * The cast requires this fragment to be a child of a SearchResultFragment; any other parent
     * makes it fail.
     */
    fun seeMoreData(position: Int) {
        (parentFragment as SearchResultFragment).moreData(position)
    }
}
