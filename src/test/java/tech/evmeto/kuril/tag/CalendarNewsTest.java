/*
 * Checks the release calendar for tag 44697 and the news page through the router, logged in as
 * 13800000001, whose backend id is 1001. Events are added to or moved in TestApp.backend's events
 * map before launch, so dates relative to today fall in known months. releasesIn works out what a
 * month should list from that map. scrolledList reads what the visible month's adapter holds after
 * scrolling to both ends, so paged loading has run. Rows are found by text with TagDetailTest.row.
 * Reminder and follow states are checked both on screen and in the backend's eventSubs and
 * topicFollows.
 */
package tech.evmeto.kuril.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.community.Community;
import tech.evmeto.kuril.module.topic.tradeCalendar.CalendarNewsAdapter;
import tech.evmeto.kuril.module.topic.tradeCalendar.CalendarNewsFragment;
import tech.evmeto.kuril.network.CalendarEventsListModel;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The release calendar with its reminders and subscriptions page, and the news with its follow
 *  tab and the calendar button; then the rule of the calendar's month tabs. */
@RunWith(RobolectricTestRunner.class)
public class CalendarNewsTest {
    /** The reminder button of an event's row on the calendar's shown month. */
    private static View remind(Activity main, String title) {
        // The first lookup finds the pager page that holds the title. The second finds the row
        // inside that page's own list, so the button belongs to that page's row.
        View page = TagDetailTest.row(main.findViewById(R.id.trade_calendar_vp), title);
        return TagDetailTest.row(page.findViewById(R.id.calendar_news_list_rv), title).findViewById(R.id.calendar_news_action_fl);
    }

    @Test
    public void calendarRemindsOfAReleaseAndListsItInSubscriptions() {
        // a release later today (the seed's event 7002 moved, so it is in this month's first days whatever the date)
        TestApp.backend.state.events.get("7002").addProperty("date", java.time.LocalDate.now().toString());
        // With the last second of the day, the release stays later than the current time whenever
        // the test runs.
        TestApp.backend.state.events.get("7002").addProperty("time", "23:59:59");
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/calendar/index?tagId=44697", null, null);
        Host.settle();
        assertFalse(Host.visibleTexts(main).contains("泡泡玛特 会员日"));
        remind(main, "Dimoo 萤火虫 补货").performClick();
        Host.settle();
        // The first tap subscribes user 1001 to event 7002, and the row's button reads 已提醒.
        assertTrue(TestApp.backend.state.eventSubs.get("1001").contains("7002"));
        assertTrue(Host.visibleTexts(main).contains("已提醒"));
        // one confirmation, not one from every month page the pager keeps
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        // The confirmation is dismissed so the next tap reaches the row.
        ShadowDialog.getLatestDialog().dismiss();
        remind(main, "Dimoo 萤火虫 补货").performClick();
        Host.settle();
        // The second tap unsubscribes and shows the toast 取消订阅成功. The third tap subscribes again,
        // so the subscriptions page has the release to list.
        assertFalse(TestApp.backend.state.eventSubs.get("1001").contains("7002"));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        remind(main, "Dimoo 萤火虫 补货").performClick();
        Host.settle();

        main.findViewById(R.id.trade_calendar_subscription_iv).performClick();
        Host.settle();
        // The subscriptions page shows the subscribed release together with the 即将开始 and 时间已过
        // labels.
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("即将开始", "时间已过", "Dimoo 萤火虫 补货")));
    }

    /** This month's list goes page by page to its later and earlier releases, shows each once, and ends. */
    @Test
    public void aMonthListShowsEachOfItsReleasesOnceAndEnds() {
        java.time.LocalDate today = java.time.LocalDate.now();
        // A release on the last day of this month is added before launch, so the list must reach
        // the month's end.
        addRelease("7099", "手作小熊 月末", today.withDayOfMonth(today.lengthOfMonth()).toString());
        // with the seed's releases 3 days before today, today, 1, 3 and 7 days after: those in this month
        List<String> month = releasesIn(today.toString().substring(0, 7));
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/calendar/index?tagId=44697", null, null);
        Host.settle();
        List<String> shown = scrolledList(main);
        // The size check catches duplicates that containsAll alone would miss. The sorted expected
        // titles are the failure message.
        assertEquals(new java.util.TreeSet<>(month).toString(), month.size(), shown.size());
        assertTrue(shown.toString(), shown.containsAll(month));
    }

    /** The titles of the shown month's list after scrolling it to both ends twice. */
    private static List<String> scrolledList(Activity main) {
        // Only the month fragment whose user-visible hint is true is on screen. The other month
        // pages the pager keeps are ignored.
        RecyclerView list = Community.fragment((FragmentActivity) main, CalendarNewsFragment.class, f -> f.getUserVisibleHint())
                .requireView().findViewById(R.id.calendar_news_list_rv);
        List<String> shown = new ArrayList<>();
        // Four passes alternate between the last item and the first, since even i goes to the end.
        // Each pass settles so further pages can load, and shown is rebuilt each time so only the
        // final adapter list counts.
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i % 2 == 0 ? list.getAdapter().getItemCount() - 1 : 0);
            Host.settle();
            shown.clear();
            for (CalendarEventsListModel.Row r : ((CalendarNewsAdapter) list.getAdapter()).getCurrentList()) shown.add(r.getTitle());
        }
        // Sorting lets the result compare directly with releasesIn.
        java.util.Collections.sort(shown);
        return shown;
    }

    /** A copy of the seed's release 7001 (tag 44697) under another id, title and date. */
    private static void addRelease(String id, String title, String date) {
        // deepCopy leaves the seed 7001 untouched. The copied fields, such as tagId 44697, carry
        // over.
        JsonObject e = TestApp.backend.state.events.get("7001").deepCopy();
        e.addProperty("id", id);
        e.addProperty("title", title);
        e.addProperty("date", date);
        TestApp.backend.state.events.put(id, e);
    }

    /** The sorted titles of the stand-in's tag 44697 releases in a month, given as yyyy-MM. */
    private static List<String> releasesIn(String month) {
        List<String> titles = new ArrayList<>();
        // The filter matches tag 44697 and the date string's yyyy-MM prefix, the same form
        // scrolledList's month uses.
        for (JsonObject e : TestApp.backend.state.events.values())
            if (e.get("tagId").getAsInt() == 44697 && e.get("date").getAsString().startsWith(month))
                titles.add(e.get("title").getAsString());
        java.util.Collections.sort(titles);
        return titles;
    }

    /** December's list keeps to its year, and a month whose releases come late in it shows them. */
    @Test
    public void aMonthListKeepsToItsYearAndFindsLateReleases() {
        int year = java.time.LocalDate.now().getYear();
        // The last day of this December and an early-January release of next year sit on either
        // side of the year boundary. The two late-February releases of next year make a month
        // whose releases all come late.
        String[] dates = {year + "-12-31", (year + 1) + "-01-02", (year + 1) + "-02-20", (year + 1) + "-02-25"};
        // The added ids are 7090 to 7093, from 709 followed by the loop index.
        for (int i = 0; i < dates.length; i++) addRelease("709" + i, "发售 " + dates[i], dates[i]);
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/calendar/index?tagId=44697", null, null);
        Host.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.trade_calendar_tab_layout)).getChildAt(0);
        for (String month : new String[] {year + "-12", (year + 1) + "-02"}) {
            // The tab children run through this year's months, then next year's, so index 11 is
            // this December and 13 is next February.
            tabs.getChildAt(month.endsWith("12") ? 11 : 13).performClick();
            Host.settle();
            // Each month must list exactly its own releases, so December must not show next
            // January's release.
            assertEquals(releasesIn(month), scrolledList(main));
        }
    }

    @Test
    public void newsFollowsATopicIntoTheFollowTabAndOpensTheCalendar() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/information/index?tags=%5B%2227%22%5D", null, null);
        Host.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_calendar_tab_layout)).getChildAt(0);
        // The 全部 tab lists the topic 潮玩资讯：新品速递, which topicFollows records as 6005, with its
        // button reading 关注.
        TagDetailTest.row(tabs, "全部").performClick();
        Host.settle();
        View news = TagDetailTest.row(main.findViewById(R.id.infor_recycler), "潮玩资讯：新品速递");
        assertEquals("关注", ((TextView) news.findViewById(R.id.news_follow_tv)).getText().toString());
        news.findViewById(R.id.news_follow_tv).performClick();
        Host.settle();
        // The follow is stored for user 1001 and confirmed with the toast 关注成功.
        assertTrue(TestApp.backend.state.topicFollows.get("1001").contains("6005"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // The 关注 tab lists the followed topic as 已关注. Tapping it there unfollows, with the toast
        // 取消关注.
        TagDetailTest.row(tabs, "关注").performClick();
        Host.settle();
        news = TagDetailTest.row(main.findViewById(R.id.infor_recycler), "潮玩资讯：新品速递");
        assertEquals("已关注", ((TextView) news.findViewById(R.id.news_follow_tv)).getText().toString());
        news.findViewById(R.id.news_follow_tv).performClick();
        Host.settle();
        assertFalse(TestApp.backend.state.topicFollows.get("1001").contains("6005"));
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());

        // The calendar button on the news page opens the calendar pager.
        main.findViewById(R.id.trade_information_calendar_fab).performClick();
        Host.settle();
        assertTrue(main.findViewById(R.id.trade_calendar_vp).isShown());
    }

    @Test
    public void monthTabsCoverThisYearAndNextAndStartAtThisMonthEachTime() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // Calendar.MONTH is zero-based, so month is also this month's tab index, and its label is
        // month + 1 followed by 月.
        int year = Calendar.getInstance().get(Calendar.YEAR), month = Calendar.getInstance().get(Calendar.MONTH);
        // The calendar is opened twice to check that each opening starts again at this month, even
        // after the previous visit moved to next year.
        for (int opening = 0; opening < 2; opening++) {
            KurilRouter.INSTANCE.navigate("/pages-community/calendar/index?tagId=44697", null, null);
            Host.settle();
            SlidingTabLayout tabLayout = main.findViewById(R.id.trade_calendar_tab_layout);
            ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
            // There are 24 tabs: twelve months of this year, then twelve of next.
            assertEquals(24, tabs.getChildCount());
            assertEquals((month + 1) + "月", ((TextView) tabs.getChildAt(month)).getText().toString());
            // Index month + 12 is the same month of next year and carries the same label.
            assertEquals((month + 1) + "月", ((TextView) tabs.getChildAt(month + 12)).getText().toString());
            assertEquals(month, tabLayout.getCurrentTab());
            assertEquals(month, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.trade_calendar_vp)).getCurrentItem());
            assertEquals(String.valueOf(year), ((Toolbar) main.findViewById(R.id.trade_calendar_toolbar)).getTitle().toString());
            // Tab 12 is next January. Selecting it changes the toolbar title to next year.
            tabs.getChildAt(12).performClick();
            Host.settle();
            assertEquals(String.valueOf(year + 1), ((Toolbar) main.findViewById(R.id.trade_calendar_toolbar)).getTitle().toString());
        }
    }
}
