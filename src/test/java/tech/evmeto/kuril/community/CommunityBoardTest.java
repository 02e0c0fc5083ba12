/*
 * Drives the community tab on screen and checks what it shows against the seed data and state held
 * by TestApp.backend. Each test opens the app through Community.open, logged out or as seed user
 * 1001, taps tabs by their titles, then finds the page's fragment with Community.fragment and
 * reads its views. Lists fill asynchronously, so Host.until polls for laid-out rows before any
 * title or count is asserted. The lottery test puts a recording proxy in WeChatHelper in place of
 * the WeChat API, so the mini-program request can be read back.
 */
package tech.evmeto.kuril.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.topic.TopicBoardFragment;
import tech.evmeto.kuril.module.topic.list.follow.FollowBoardFragment;
import tech.evmeto.kuril.module.topic.list.follow.FollowTopicFragment;
import tech.evmeto.kuril.module.topic.list.hot.HotListFragment;
import tech.evmeto.kuril.module.topic.list.lottery.LotteryListFragment;
import tech.evmeto.kuril.module.topic.list.tagTopic.TagTopicDetailFragment;
import tech.evmeto.kuril.module.topic.list.tagTopic.TagTopicFragment;
import tech.evmeto.kuril.utils.helper.WeChatHelper;
import tech.evmeto.libs.utils.SPUtils;

/** The community board, its following page, the config-driven sub-tabs, the hot/recent lists
 *  and the lottery list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBoardTest {
    /**
     * Community.fragment searches depth-first and f -> true takes the first TopicBoardFragment
     * met, so this relies on one board being attached; requireView throws if that fragment has no
     * view yet.
     */
    private static View board(FragmentActivity main) {
        return Community.fragment(main, TopicBoardFragment.class, f -> true).requireView();
    }

    /**
     * More than one TagTopicFragment can be attached, one per titled board page, so the tab title
     * picks the one wanted; call this only after that tab has been tapped and settled.
     */
    private static View tagPage(FragmentActivity main, String title) {
        return Community.fragment(main, TagTopicFragment.class, f -> title.equals(f.getTabTitle())).requireView();
    }

    /** The titles of the topic rows a list shows, top down. */
    private static List<String> titles(RecyclerView rv) {
        // Only the RecyclerView's attached children are read, so rows scrolled off or not yet laid
        // out are missing, and rows without a topic_title_tv are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.topic_title_tv);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void boardHasFixedAndConfiguredPages_theDrawerJumps_andTheFabAsksForLogin() {
        FragmentActivity main = Community.open(false);
        View board = board(main);
        // The strip's texts in order: index 0 is the following page the next test taps, and the
        // pager index below counts from it.
        assertEquals(List.of("关注", "全部", "泡泡玛特", "52TOYS", "积木"), Host.texts(board.findViewById(R.id.community_title_tab)));
        ViewPager pager = board.findViewById(R.id.board_viewpager);
        // With nothing saved, the pager opens on item 1, the page right after the following page.
        assertEquals(1, pager.getCurrentItem());

        // The drawer's grid is not counted as shown, so Community.textView, which ignores
        // visibility, finds the label, and findContainingItemView climbs to the item view that
        // holds the click listener.
        board.findViewById(R.id.topic_board_menu_iv).performClick();
        RecyclerView grid = board.findViewById(R.id.topic_board_slide_list_rv);
        grid.findContainingItemView(Community.textView(grid, "积木")).performClick();
        Host.settle();
        // The label tapped is the fifth title, index 4, so the jump moves the pager to 4 and the
        // app stores 4 under all_in_one_last_position; getInt's default of 1 would only come back
        // if nothing were stored.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, new SPUtils().getInt("all_in_one_last_position", 1));

        // Logged out, the FAB shows the login_first toast and opens the login screen; Host.until
        // waits for its phone field, which may take more than one settle.
        board.findViewById(R.id.fab_add).performClick();
        Host.until(() -> main.findViewById(R.id.login_phone_et) != null);
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.login_phone_et));
    }

    @Test
    public void followingPageShowsUnreadDots_followedTopicsAndUsers() {
        FragmentActivity main = Community.open(true);
        Community.tapTab(board(main).findViewById(R.id.community_title_tab), "关注");
        View follow = Community.fragment(main, FollowBoardFragment.class, f -> true).requireView();
        // The dots depend on a server answer, so the wait is on the user dot before both are
        // asserted.
        Host.until(() -> follow.findViewById(R.id.feed_follow_user_red_dot_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.feed_follow_topic_red_dot_iv).getVisibility());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.feed_follow_user_red_dot_iv).getVisibility());
        // Two FollowTopicFragment instances exist side by side, told apart by getType: huati for
        // followed topics, user for followed users.
        RecyclerView topics = Community.fragment(main, FollowTopicFragment.class, f -> "huati".equals(f.getType()))
                .requireView().findViewById(R.id.follow_topic_list_rv);
        // getChildCount counts rows laid out, getItemCount counts the adapter's items, so the wait
        // is for layout and the count is taken from the adapter.
        Host.until(() -> topics.getChildCount() > 0);
        assertEquals(2, topics.getAdapter().getItemCount());  // the others' posts in topics 1001 took part in
        assertTrue(Host.texts(topics.getChildAt(0)).contains("抽了两箱终于出了星空隐藏款"));

        // Opening the users page makes the app send a request that the backend records in
        // lastClicks under the user id 1001; the wait covers that request.
        follow.findViewById(R.id.follow_board_user_tv).performClick();
        Host.settle();
        Host.until(() -> TestApp.backend.state.lastClicks.containsKey("1001"));
        assertTrue(TestApp.backend.state.lastClicks.containsKey("1001"));
        RecyclerView users = Community.fragment(main, FollowTopicFragment.class, f -> "user".equals(f.getType()))
                .requireView().findViewById(R.id.follow_topic_list_rv);
        Host.until(() -> users.getChildCount() > 0);
        assertEquals(4, users.getAdapter().getItemCount());  // the topics and posts of 1002 and 1004
        assertTrue(Host.texts(users.getChildAt(0)).contains("Molly 星座系列第二弹即将发售，金牛座率先亮相"));
    }

    @Test
    public void subTabsComeFromTheConfig_andATagTabListsItsTopics() {
        FragmentActivity main = Community.open(true);  // tag tabs load for a logged-in user only
        // The first configured board tab; its page holds its own strip of sub-tabs.
        Community.tapTab(board(main).findViewById(R.id.community_title_tab), "泡泡玛特");
        View page = tagPage(main, "泡泡玛特");
        // The sub-tab strip of this page in order; the second, third and last entries are the ones
        // the recent/hot test and the lottery test tap.
        assertEquals(List.of("推荐", "最新", "热门", "泡泡玛特", "Molly", "抽奖"), Host.texts(page.findViewById(R.id.community_detail_tab)));
        Community.tapTab(page.findViewById(R.id.community_detail_tab), "Molly");
        // Each sub-tab has its own TagTopicDetailFragment, picked here by the title of the tab it
        // was made for.
        RecyclerView molly = Community.fragment(main, TagTopicDetailFragment.class, f -> "Molly".equals(f.getTab().getTitle()))
                .requireView().findViewById(R.id.tag_topic_rv);
        Host.until(() -> molly.getChildCount() > 0);
        assertEquals(List.of("晒出你的第一只 Molly"), titles(molly));

        // The last board tab has a single sub-tab, so its strip is hidden and its list is reached
        // through the detail fragment titled like the board tab.
        Community.tapTab(board(main).findViewById(R.id.community_title_tab), "积木");
        page = tagPage(main, "积木");
        assertEquals(View.GONE, page.findViewById(R.id.community_detail_tab).getVisibility());  // one tab: no strip
        RecyclerView bricks = Community.fragment(main, TagTopicDetailFragment.class, f -> "积木".equals(f.getTab().getTitle()))
                .requireView().findViewById(R.id.tag_topic_rv);
        Host.until(() -> bricks.getChildCount() > 0);
        assertEquals(List.of("积木街景拼装日记"), titles(bricks));
    }

    @Test
    public void recentAndHotListsOrderTheCirclesTopics() {
        // Logged out here: the recent and hot lists load without a user, unlike the tag lists
        // above.
        FragmentActivity main = Community.open(false);
        Community.tapTab(board(main).findViewById(R.id.community_title_tab), "泡泡玛特");
        View strip = tagPage(main, "泡泡玛特").findViewById(R.id.community_detail_tab);
        Community.tapTab(strip, "最新");
        RecyclerView recent = Community.fragment(main, HotListFragment.class, f -> "recent".equals(f.getType()))
                .requireView().findViewById(R.id.hot_list_rv);
        // At least two rows must be laid out, since subList(0, 2) below throws on fewer.
        Host.until(() -> recent.getChildCount() > 1);
        assertEquals(List.of("潮玩资讯：新品速递", "积木街景拼装日记"), titles(recent).subList(0, 2));
        assertFalse(titles(recent).contains("抽奖：送出 Dimoo 小鹿一只"));  // lottery topics stay out
        assertEquals(5, recent.getAdapter().getItemCount());  // each topic once: the last page ends the list

        Community.tapTab(strip, "热门");
        RecyclerView hot = Community.fragment(main, HotListFragment.class, f -> "hot".equals(f.getType()))
                .requireView().findViewById(R.id.hot_list_rv);
        Host.until(() -> hot.getChildCount() > 1);
        assertEquals(List.of("晒出你的第一只 Molly", "潮玩资讯：新品速递"), titles(hot).subList(0, 2));  // most posts first
        // The hot list holds the same five topics as the recent one, only in another order.
        assertEquals(5, hot.getAdapter().getItemCount());
    }

    @Test
    public void theLotteryTabListsOpenAndClosedDraws_andATapOpensItsMiniProgramPage() {
        FragmentActivity main = Community.open(false);
        // Collects every request the app hands to sendReq, in order.
        List<WXLaunchMiniProgram.Req> sent = new ArrayList<>();
        // WeChat as if installed: the SDK's own check needs the WeChat app
        WeChatHelper.INSTANCE.setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            // Every method with a boolean result answers true; sendReq is also recorded so its
            // request can be checked.
            if (m.getName().equals("sendReq")) sent.add((WXLaunchMiniProgram.Req) a[0]);
            return m.getReturnType() == boolean.class;
        }));
        Community.tapTab(board(main).findViewById(R.id.community_title_tab), "泡泡玛特");
        Community.tapTab(tagPage(main, "泡泡玛特").findViewById(R.id.community_detail_tab), "抽奖");
        RecyclerView lotteries = Community.fragment(main, LotteryListFragment.class, f -> true).requireView().findViewById(R.id.hot_list_rv);
        Host.until(() -> lotteries.getChildCount() > 1);
        // The first row is a draw still open and the second a closed one, each with its own status
        // line and button text.
        assertTrue(Host.texts(lotteries.getChildAt(0)).containsAll(List.of("抽奖：送出 Dimoo 小鹿一只", "邀请你来抽", "抽选")));
        assertTrue(Host.texts(lotteries.getChildAt(1)).containsAll(List.of("抽奖：送出 Dimoo 萤火虫一只", "欢迎下次参与", "抽选结束")));

        // Even the closed draw's row opens the mini program; the first request sent carries that
        // draw's topic id, 6007, in its path.
        lotteries.getChildAt(1).performClick();
        assertEquals("/modules/pages/lottery/event?topicId=6007", sent.get(0).path);
    }
}
