/*
 * onCreate reads the sort type from the arguments and asks the view model for the paged list
 * before any view exists. onViewCreated then wires pull-to-refresh, the adapter and an observer
 * that stops the spinner and submits each new list. The host context must implement
 * OnTopicListFragmentListener: onAttach stores it for the adapter, and onDetach clears it.
 * onResume and onPause report the start and end of feed reading to SensorsData, both with the type
 * and without it.
 */
package tech.evmeto.kuril.module.topic.list.hot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper

/**
 * The "chaowan" circle's topics of one sort ("hot" or "recent"), paged by HotItemDataSource and
 * shown with HotListAdapter.
 */
class HotListFragment : BaseFragment() {

    /**
     * Set only between onAttach and onDetach, and onViewCreated relies on it being non-null.
     */
    private var listenerTopic: OnTopicListFragmentListener? = null

    private val viewModel: HotListViewModel by viewModels()

    var type: String = "hot"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments or a missing key keep "hot".
            type = it.getString(TYPE, "hot")
        }
        // Runs once per fragment instance, before onViewCreated observes hotPagedList. If
        // hotPagedList stays null, the safe calls below make refresh and observing do nothing.
        viewModel.getNewHotList(type)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_hot_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Invalidating the source reloads the list from its first page.
        requireView().findViewById<SwipeRefreshLayout>(R.id.hot_list_refresh_layout).setOnRefreshListener {
            viewModel.hotPagedList?.value?.dataSource?.invalidate()
        }

        // onAttach throws unless the context is a listener, so the listener is set by the time the
        // view is created.
        val hotListAdapter = HotListAdapter(listenerTopic!!)
        requireView().findViewById<EmptyRecyclerView>(R.id.hot_list_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = hotListAdapter
            setEmptyView(requireView().findViewById<EmptyView>(R.id.hot_list_empty_view))
        }

        viewModel.hotPagedList?.observe(viewLifecycleOwner) {
            // Every emitted list, including the first load, stops the refresh spinner.
            requireView().findViewById<SwipeRefreshLayout>(R.id.hot_list_refresh_layout).isRefreshing = false
            hotListAdapter.submitList(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws here, before a view is ever created.
        if (context is OnTopicListFragmentListener) {
            listenerTopic = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listenerTopic = null
    }

    override fun onResume() {
        // Two reading sessions open, one tagged with this fragment's type and one untagged, and
        // onPause closes both the same way.
        SensorsDataHelper.feedReadStart(type)
        SensorsDataHelper.feedReadStart()
        super.onResume()
    }

    override fun onPause() {
        SensorsDataHelper.feedReadEnd(type)
        SensorsDataHelper.feedReadEnd()
        super.onPause()
    }

    companion object {
        const val TYPE = "type"

        /**
         * The type goes into the arguments so that a fragment recreated by the system reads the
         * same type in onCreate.
         */
        fun newInstance(type: String) =
            HotListFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type)
                }
            }
    }
}
