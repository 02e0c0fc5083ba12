/*
 * Lists the SPU search results held in the activity-scoped SearchViewModel, with an empty-state
 * view shown when the list has no rows. When the view is created it builds a SearchSpuAdapter and
 * attaches a click listener only if the view model carries a search purpose. It then asks the view
 * model to load the list and submits each list its LiveData emits to the adapter.
 */
package tech.evmeto.kuril.module.search.result.spu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.module.search.SearchViewModel
import tech.evmeto.kuril.module.search.selectToy.pickToy
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

class SearchSpuFragment : BaseFragment() {

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle, so no parameters are passed in.
         */
        fun newInstance(): SearchSpuFragment {
            val args = Bundle()
            val fragment = SearchSpuFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the host activity, so the search purpose and result data are shared with other
     * fragments of that activity.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_spu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EmptyRecyclerView>(R.id.search_spu_rv).layoutManager =
            LinearLayoutManager(requireContext())
        val spuAdapter = SearchSpuAdapter()
        // Only when a search purpose is set do item clicks hand the toy to that purpose
        if (!viewModel.searchPurpose.isNullOrEmpty()) {
            spuAdapter.listener = object : SearchResultFragment.OnSearchItemClickListener {
                // The clicked id is looked up in the adapter's current list, so it must belong to
                // an item that has already been submitted.
                override fun onSearchToy(id: String, isSpu: Boolean) {
                    // The picked toy goes where the category picker sends it for this purpose
                    pickToy(viewModel.searchPurpose, spuAdapter.currentList!!.first { it.id == id })
                }
            }
        }

        requireView().findViewById<EmptyRecyclerView>(R.id.search_spu_rv).adapter = spuAdapter
        requireView().findViewById<EmptyRecyclerView>(R.id.search_spu_rv).setEmptyView(
            requireView().findViewById<EmptyView>(
                R.id.search_spu_empty_view
            )
        )
        viewModel.getSearchSpuList()
        // Observed through the view lifecycle, so the observer detaches when the view is
        // destroyed; if searchSpuData is null at this point, no observer is registered.
        viewModel.searchSpuData?.observe(viewLifecycleOwner, Observer {
            spuAdapter.submitList(it)
        })
    }
}
