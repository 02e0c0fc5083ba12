/*
 * Shows paged category search results from the activity-scoped SearchViewModel in a list that
 * switches to an empty-state view when there are no rows. onViewCreated builds the adapter, asks
 * the view model to load the category list, then observes searchCategoryData and hands each new
 * PagedList to the adapter. When the view model carries a search purpose, a click listener is
 * installed that routes item taps to the toy SPU search path with that purpose.
 */
package tech.evmeto.kuril.module.search.result.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.module.search.SearchViewModel
import tech.evmeto.kuril.network.SearchCategoryModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

class SearchCategoryFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so searchPurpose and the loaded data are shared with other
     * fragments of that activity and outlive this fragment's view.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    companion object {
        // No arguments are read in this class; the Bundle stays empty.
        fun newInstance(): SearchCategoryFragment = SearchCategoryFragment().apply {
            val args = Bundle()
            arguments = args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = requireView().findViewById<EmptyRecyclerView>(R.id.search_category_rv)
        rv.layoutManager = LinearLayoutManager(requireContext())
        val adapter = SearchCategoryAdapter()
        // Both null and empty purposes leave adapter.listener untouched.
        if (!viewModel.searchPurpose.isNullOrEmpty()){
            adapter.listener = object : SearchResultFragment.OnSearchItemClickListener {
                override fun onSearchToy(id: String, isSpu: Boolean) {
                    // searchPurpose is read again at click time, so the fallback covers it
                    // becoming null after the check above; isSpu is ignored.
                    KurilRouter.navigate(KurilPath.searchToySpu(id, viewModel.searchPurpose ?: ""))
                }

            }
        }
        rv.adapter = adapter
        requireView().findViewById<EmptyRecyclerView>(R.id.search_category_rv).setEmptyView(requireView().findViewById<EmptyView>(R.id.search_category_empty_view))
        // searchCategoryData is nullable and read right after this call; if it is still null, the
        // safe call skips observing and the list never fills.
        viewModel.getSearchCategoryList()
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed, not when the
        // fragment is.
        viewModel.searchCategoryData?.observe(
            viewLifecycleOwner,
            Observer<PagedList<SearchCategoryModel.Data.Item>> {
                adapter.submitList(it)
            })
    }

}
