/*
 * Shows topic search results in a paged list that falls back to an empty view when there are no
 * items. The view model is shared with the hosting activity, so the query and result LiveData come
 * from there, and each paged list it emits replaces the adapter's list.
 */
package tech.evmeto.kuril.module.search.result.topic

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
import tech.evmeto.kuril.module.search.SearchViewModel
import tech.evmeto.kuril.network.SearchTopicModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

class SearchTopicFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the instance and its search data survive this fragment being
     * recreated.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    companion object {
        fun newInstance() = SearchTopicFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is laid out vertically, one topic per row.
        requireView().findViewById<EmptyRecyclerView>(R.id.search_topic_rv).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        val adapter = SearchTopicAdapter()
        requireView().findViewById<EmptyRecyclerView>(R.id.search_topic_rv).adapter = adapter
        requireView().findViewById<EmptyRecyclerView>(R.id.search_topic_rv)
            .setEmptyView(requireView().findViewById<EmptyView>(R.id.search_topic_empty_view))

        // Runs before the result LiveData is read. If searchTopicData is null, nothing is
        // observed and the list stays empty.
        viewModel.getSearchTopicList()
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again on the next onViewCreated.
        viewModel.searchTopicData?.observe(viewLifecycleOwner, Observer<PagedList<SearchTopicModel.Data.Item>>{
            adapter.submitList(it)
        })
    }
}
