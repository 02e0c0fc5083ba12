/*
 * Shows one tab of calendar subscriptions, either upcoming or past, in a two-column staggered grid
 * that switches to an empty view when the list has no items. The tab kind comes in through the
 * fragment arguments and is read in onCreate. onCreate also sends an analytics event for the tab.
 * onViewCreated wires up the list, asks the fragment's own ViewModel for the matching paged data
 * and feeds each PagedList to the adapter.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tradeCalendar.CalendarNewsAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper

class SubscriptionNewsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the fresh and stale pages each get their own ViewModel and list.
     */
    private val viewModel: CalendarSubscriptionViewModel by viewModels()

    companion object {
        const val TYPE = "type"

        const val TYPE_FRESH = "fresh"
        const val TYPE_STALE = "stale"

        // Puts the type into the arguments Bundle so onCreate can read it back.
        fun newInstance(type: String): SubscriptionNewsFragment {
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            return SubscriptionNewsFragment().apply {
                arguments = bundle
            }
        }
    }

    var type: String = TYPE_FRESH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no stored type, the fragment falls back to the fresh tab.
        type = arguments?.getString(TYPE) ?: TYPE_FRESH

        // The analytics label is "begin" for fresh and "end" for stale. Any other type value sends
        // no event but is still used as the list status.
        if (type == TYPE_FRESH) {
            SensorsDataHelper.calendarMySubscriptionTab("begin")
        } else if (type == TYPE_STALE) {
            SensorsDataHelper.calendarMySubscriptionTab("end")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscription_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CalendarNewsAdapter()
        this.view!!.findViewById<EmptyRecyclerView>(R.id.subscription_list_rv).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        this.view!!.findViewById<EmptyRecyclerView>(R.id.subscription_list_rv).adapter = adapter
        this.view!!.findViewById<EmptyRecyclerView>(R.id.subscription_list_rv)
            .setEmptyView(this.view!!.findViewById<EmptyView>(R.id.subscription_empty_view))
        // This must run before observe, because calendarNewsList is null until getList sets it.
        // The safe call below would otherwise skip observing with no error.
        viewModel.getList(type)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // A recreated view calls getList again and observes the new list.
        viewModel.calendarNewsList?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }

}
