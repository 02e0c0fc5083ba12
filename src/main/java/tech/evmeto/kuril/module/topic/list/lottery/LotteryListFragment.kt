/*
 * The flow is the same as the hot list. onCreate asks the view model for the paged list, and
 * onViewCreated wires the refresh layout, list and empty view of the shared fragment_hot_list
 * layout to LotteryListAdapter. Pull-to-refresh goes through the view model's refresh. Every list
 * the view model emits stops the spinner and is submitted to the adapter.
 */
package tech.evmeto.kuril.module.topic.list.lottery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

/**
 * The circle's lottery topics, paged by LotteryDataSource and shown with LotteryListAdapter; a
 * community board page for a tab whose id is "lottery".
 */
class LotteryListFragment : BaseFragment() {

    private val viewModel: LotteryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before the view exists, so pageList is ready when onViewCreated observes it.
        viewModel.getList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_hot_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ids come from the hot list layout, so this fragment depends on fragment_hot_list
        // keeping them.
        requireView().findViewById<SwipeRefreshLayout>(R.id.hot_list_refresh_layout).setOnRefreshListener {
            viewModel.refresh()
        }

        val lotteryListAdapter = LotteryListAdapter()
        requireView().findViewById<EmptyRecyclerView>(R.id.hot_list_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = lotteryListAdapter
            setEmptyView(requireView().findViewById<EmptyView>(R.id.hot_list_empty_view))
        }

        // Skipped when pageList is null, and then no list is ever submitted and the spinner is not
        // cleared here.
        viewModel.pageList?.observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.hot_list_refresh_layout).isRefreshing = false
            lotteryListAdapter.submitList(it)
        }
    }
}
