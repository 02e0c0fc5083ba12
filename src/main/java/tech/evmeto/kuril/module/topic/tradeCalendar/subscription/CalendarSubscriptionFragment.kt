/*
 * Shows the calendar subscription screen. The toolbar's navigation button pops the navigation back
 * stack and reports the click to the analytics helper. A ViewPager backed by
 * SubscriptionPagerAdapter is linked to a sliding tab layout whose titles come from the view
 * model's calendarTabs.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.aries.ui.view.tab.SlidingTabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class CalendarSubscriptionFragment : BaseFragment() {
    /**
     * viewModels() scopes this view model to the fragment, so it is kept across configuration
     * changes while the fragment remains.
     */
    private val viewModel: CalendarSubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click is tracked after the back-stack pop, on the same view that was tapped.
        requireView().findViewById<Toolbar>(R.id.calendar_subscription_toolbar)
            .setNavigationOnClickListener {
                findNavController().popBackStack()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        // Uses childFragmentManager because the pages are nested inside this fragment.
        val adapter = SubscriptionPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.calendar_subscription_vp).adapter = adapter
        // The adapter is assigned before this link is made, and the tab titles come from the view
        // model, not from the adapter.
        requireView().findViewById<SlidingTabLayout>(R.id.calendar_subscription_tab_layout)
            .setViewPager(
                requireView().findViewById<ViewPager>(R.id.calendar_subscription_vp),
                viewModel.calendarTabs.toTypedArray()
            )
    }
}
