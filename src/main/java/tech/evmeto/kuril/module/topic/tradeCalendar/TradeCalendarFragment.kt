/*
 * Shows a year of trading calendar pages in a swipeable pager with a tab strip, and keeps the
 * toolbar title on the year of the selected page. All setup runs in onActivityCreated: it wires
 * the back and subscription buttons, stores the tag id in a view model shared with the host
 * activity, builds the tabs for the current year, then attaches a pager adapter over the view
 * model's fragment list. The tab id and tab generation are set before the adapter and tab strip
 * read the view model's lists.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.aries.ui.view.tab.SlidingTabLayout
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import java.util.Calendar

class TradeCalendarFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment and any other fragment in the same activity
     * get the same instance, and it outlives this fragment's view.
     */
    private val viewModel by activityViewModels<TradeCalendarViewModel>()
    private val args by navArgs<TradeCalendarFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.trade_calendar_fragment,container,false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.trade_calendar_toolbar).setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.trade_calendar_subscription_iv).onClick {
            KurilRouter.navigate("/pages-community/calendar/subscribe")
        }
        // Read once per setup; the page listener below captures this value, so the title stays
        // relative to the year at setup time.
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)

        requireView().findViewById<Toolbar>(R.id.trade_calendar_toolbar).title = year.toString()

        // The navigation argument is required, so a missing or null tagId has already thrown in
        // TradeCalendarFragmentArgs.fromBundle.
        viewModel.tagId = args.tagId
        viewModel.generateCalendarTabs(year)

        requireView().findViewById<ViewPager>(R.id.trade_calendar_vp).adapter = object :FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // The non-null assertion throws NullPointerException if the list holds null at
                // this position. The pager only asks for positions below getCount.
                return viewModel.fragments[position]!!
            }

            override fun getCount(): Int {
                return viewModel.fragments.size
            }
        }
        requireView().findViewById<ViewPager>(R.id.trade_calendar_vp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Tabs past the twelfth belong to the following year
            override fun onPageSelected(position: Int) {
                // Positions 0 to 11 show year Y. Position 12, the thirteenth tab, and any later
                // one show Y + 1.
                requireView().findViewById<Toolbar>(R.id.trade_calendar_toolbar)
                    .title = if (position <= 11) year.toString() else (year + 1).toString()
            }

        })
        // Keeps two pages on each side of the visible one alive, so nearby months are not
        // destroyed while swiping.
        requireView().findViewById<ViewPager>(R.id.trade_calendar_vp).setOffscreenPageLimit(2)

        // Tab titles come from calendarTabs in list order and are matched to pager positions by
        // index.
        requireView().findViewById<SlidingTabLayout>(R.id.trade_calendar_tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.trade_calendar_vp), viewModel.calendarTabs.toTypedArray())
        // Opens on the tab whose index the view model reports for the current month.
        requireView().findViewById<SlidingTabLayout>(R.id.trade_calendar_tab_layout).currentTab = viewModel.getCurrentMonthIndex()
    }


}
