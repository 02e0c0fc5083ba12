/*
 * Shows one month's trade calendar news as a two-column staggered list, using a view model shared
 * with the hosting activity. A year-month-day date string comes in through the fragment arguments.
 * It is replaced by today's date when it falls in the current month, then passed to the view model
 * to load the list, whose LiveData feeds the adapter. Follow taps in the adapter go to the view
 * model, and the shared subscription result comes back as a dialog or a toast.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.afollestad.materialdialogs.MaterialDialog

import java.util.Calendar

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.utils.TimeUtils

class CalendarNewsFragment : BaseFragment() {

    companion object {
        const val CURRENT_DATE = "current_date"
        /**
         * Keeps the date in the arguments bundle, so onCreate reads it back under CURRENT_DATE,
         * including when the system recreates the fragment.
         */
        fun newInstance(date: String): CalendarNewsFragment {
            return CalendarNewsFragment().apply {
                arguments = Bundle().apply { putString(CURRENT_DATE, date) }
            }
        }
    }


    /**
     * Scoped to the activity, so every calendar page shares one instance and the same LiveData
     * results.
     */
    private val viewModel: TradeCalendarViewModel by activityViewModels()

    var date: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        date = arguments?.getString(CURRENT_DATE)
        // With no date argument, year becomes empty and never equals the current year, so the
        // month below is never parsed.
        val year = date?.split("-")?.get(0) ?: ""
        val month = date?.split("-")?.get(1) ?: ""
        val calendar = Calendar.getInstance()
        // Within the current month, show today's date instead of the passed one
        if (year == calendar.get(Calendar.YEAR).toString()) {
            // Calendar.MONTH counts from zero, so a passed month of 03 parses to 3 and matches
            // when MONTH is 2.
            if (month.toInt() == (calendar.get(Calendar.MONTH) + 1)) {
                date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
            }
        }
        SensorsDataHelper.calendarNewsView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {//交易日历页面
        return inflater.inflate(
            R.layout.fragment_calendar_news, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CalendarNewsAdapter().apply {
            onActionClickListener = object : CalendarNewsAdapter.OnActionClickListener {
                override fun onClick(id: String, isFollow: Boolean) {
                    // The outcome is not returned here; it arrives later through
                    // subscribeActionData, which is observed below.
                    viewModel.subscribeAction(id, isFollow)
                }
            }
        }
        requireView().findViewById<EmptyRecyclerView>(R.id.calendar_news_list_rv).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        requireView().findViewById<EmptyRecyclerView>(R.id.calendar_news_list_rv).adapter = adapter
        requireView().findViewById<EmptyRecyclerView>(R.id.calendar_news_list_rv)
            .setEmptyView(requireView().findViewById<EmptyView>(R.id.calendar_news_empty_view))
        viewModel.getList(this.date ?: "")
        // The load is started before observing, and calendarNewsList is nullable, so when it is
        // still null no observer is attached.
        viewModel.calendarNewsList?.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
        }
        viewModel.subscribeActionData.observe(viewLifecycleOwner) { isSubscribe ->
            // Every month page the pager keeps observes the shared result; only the shown one answers.
            if (!userVisibleHint) return@observe
            // True means a subscription was made and gets a dialog about the reminder ten minutes
            // before the sale; false means it was cancelled and gets a short toast.
            if (isSubscribe) {
                MaterialDialog(requireContext()).show {
                    title(text = "订阅成功")
                    message(text = "订阅成功，我们将在商品开售前的10分钟提醒你")
                    positiveButton(text = "我知道了") {
                        dismiss()
                    }
                }
            } else {
                Toast.makeText(
                    requireActivity(), "取消订阅成功", Toast.LENGTH_SHORT
                ).show()
            }
        }

    }
}
