/*
 * Checks the recommended feed that the app stores in Room's feed table. Rows are read straight
 * from the database in indexInResponse order, and the feed_patch_id value in SPUtils tells how far
 * the app's asking has gone, with patch-2 after the second answer. Tests add or remove backend
 * posts before opening the feed, then scroll to its end to load more or pull down to refresh, and
 * compare the stored ids before and after. openFeed turns off the first-run refresh, so only the
 * test's own actions make the app ask again.
 */
package tech.evmeto.kuril.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.MyApplication;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.topic.TopicBoardFragment;
import tech.evmeto.kuril.module.topic.list.feed.FeedsFragment;
import tech.evmeto.kuril.module.topic.list.tagTopic.TagTopicFragment;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.libs.utils.SPUtils;

/** The recommended feed kept in Room, its boundary callback (load more, one retry) and its refresh. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /** Adds n posts newer than the seed's ("7701" oldest .. newest last), so the feed has more than a page or two. */
    private static void addPosts(int n) {
        // Seed post 6106 is the template; copy i gets id 7700+i, its own content and createdAt i
        // minutes past midnight, so i=7 gives "7707" at "2025-01-01T00:07:00.000Z", and the last
        // copy is the newest.
        JsonObject model = TestApp.backend.state.posts.get("6106");
        for (int i = 1; i <= n; i++) {
            JsonObject p = model.deepCopy();
            p.addProperty("id", String.valueOf(7700 + i));
            p.addProperty("content", "桌搭第" + i + "张");
            p.addProperty("createdAt", String.format("2025-01-01T00:%02d:00.000Z", i));
            // put replaces any post already held under that id.
            TestApp.backend.state.posts.put(String.valueOf(7700 + i), p);
        }
    }

    /** The feed rows in Room by their index; each index must equal its place. */
    private static List<String> rows() {
        List<String> ids = new ArrayList<>();
        // TestApp clears AppDatabase's instance on each start, so getInstance opens this test's
        // database.
        try (Cursor c = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("select id, indexInResponse from feed order by indexInResponse")) {
            while (c.moveToNext()) {
                // Each row's index must equal the number of ids read so far, so indexes run 0, 1,
                // 2 with no gap or duplicate.
                assertEquals(ids.size(), c.getInt(1));
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /** The recommended feed of the board's first configured page. */
    private static FeedsFragment feed(FragmentActivity main) {
        // The cast runs for every FeedsFragment met before a match, so each one's parent must be a
        // TagTopicFragment.
        return Community.fragment(main, FeedsFragment.class,
                f -> "泡泡玛特".equals(((TagTopicFragment) f.getParentFragment()).getTabTitle()));
    }

    private static FragmentActivity openFeed() {
        MyApplication.Companion.setFirst(false);  // the first-run refresh is the pull-down's call, checked below
        FragmentActivity main = Community.open(false);
        View board = Community.fragment(main, TopicBoardFragment.class, f -> true).requireView();
        // The first configured tab holds the feed; the wait ends once rows are stored, and the
        // settle lets the list show them.
        Community.tapTab(board.findViewById(R.id.community_title_tab), "泡泡玛特");
        Host.until(() -> !rows().isEmpty());
        Host.settle();
        return main;
    }

    @Test
    public void theFeedShowsStoredRows_andLoadsMoreAtTheEnd() {
        // Forty extra posts make the feed longer than one page.
        addPosts(40);
        FragmentActivity main = openFeed();
        List<String> first = rows();
        // Rows are newest first, so the last added post, 7740, leads.
        assertEquals("7740", first.get(0));
        RecyclerView rv = feed(main).requireView().findViewById(R.id.feeds_list_rv);
        assertTrue(Host.texts(rv.getChildAt(0)).contains("桌搭第40张"));
        assertTrue(new SPUtils().getString("feed_patch_id", "").startsWith("patch-"));

        // Scrolling to the last adapter item fires the boundary callback, which loads the next
        // page and appends it after the stored rows.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.until(() -> rows().size() > first.size());
        List<String> more = rows();
        assertTrue(more.size() > first.size());
        assertEquals(first, more.subList(0, first.size()));  // appended after the stored rows
    }

    /** A post's card in the feed shares its topic's page. */
    @Test
    public void aPostCardSharesItsTopic() {
        // A copy of topic 6003 under a new id, with a post in it dated later than every seed post,
        // so that post is the feed's first row.
        JsonObject topic = TestApp.backend.state.topics.get("6003").deepCopy();
        topic.addProperty("id", "6902");
        topic.addProperty("title", "我的桌搭分享");
        TestApp.backend.state.topics.put("6902", topic);
        JsonObject post = TestApp.backend.state.posts.get("6106").deepCopy();
        post.addProperty("id", "7990");
        post.addProperty("topicId", "6902");
        post.addProperty("createdAt", "2030-01-01T00:00:00.000Z");
        TestApp.backend.state.posts.put("7990", post);
        FragmentActivity main = openFeed();
        assertEquals("7990", rows().get(0));
        RecyclerView rv = feed(main).requireView().findViewById(R.id.feeds_list_rv);
        // The card's more icon opens a dialog whose share action fills OnekeyShare.lastShown; its
        // url must carry the new topic's id.
        rv.getChildAt(0).findViewById(R.id.feed_post_more_iv).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_action_share).performClick();
        Host.settle();
        assertEquals("https://download.app.example?kurilpath=pages-community/post/list?topicId=6902",
                OnekeyShare.lastShown.getUrl());
    }

    @Test
    public void rule_aFeedThatHasEndedStaysAsItIs() {
        // Scrolled to its end, the feed has every item: the server then answers empty, also to the one retry.
        addPosts(40);
        FragmentActivity main = openFeed();
        RecyclerView rv = feed(main).requireView().findViewById(R.id.feeds_list_rv);
        // A one-element array, so the polling lambda can keep the previous poll's patch id.
        String[] patch = {""};
        // Each poll scrolls to the end, settles and compares the patch id with the last poll's;
        // the first poll compares with "" and goes on, and polling stops once a scroll brought no
        // new answer.
        Host.until(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            Host.settle();
            String before = patch[0];
            patch[0] = new SPUtils().getString("feed_patch_id", "");
            return before.equals(patch[0]);
        });
        List<String> all = rows();
        Host.settle();
        // After one more settle the patch id is unchanged, so no further request was made.
        assertEquals(patch[0], new SPUtils().getString("feed_patch_id", ""));  // no more loading
        assertEquals(all, rows());  // nor reordering
        assertEquals("7740", all.get(0));
        assertEquals(all.size(), new HashSet<>(all).size());
        // The newest post still leads, no id is stored twice, and the oldest added post is there,
        // so the whole range was loaded.
        assertTrue(all.contains("7701"));
    }

    @Test
    public void rule_anAlwaysEmptyFeedIsAskedTwiceOnly() {
        // With no topics or posts, every feed answer is empty.
        TestApp.backend.state.topics.clear();
        TestApp.backend.state.posts.clear();
        MyApplication.Companion.setFirst(false);
        FragmentActivity main = Community.open(false);  // the recommended feed sits next to the board's first page
        // Waits for the second answer; the settle after it gives a third request time to move the
        // id past patch-2, which the assertion rules out.
        Host.until(() -> "patch-2".equals(new SPUtils().getString("feed_patch_id", "")));
        Host.settle();
        assertEquals("patch-2", new SPUtils().getString("feed_patch_id", ""));
        assertEquals(Collections.emptyList(), rows());
        // With no rows stored, the feed shows its empty view.
        assertEquals(View.VISIBLE, feed(main).requireView().findViewById(R.id.feeds_empty_view).getVisibility());
    }

    @Test
    public void rule_aRefreshReplacesTheStoredRows_butAnEmptyAnswerKeepsThem() {
        addPosts(40);
        FragmentActivity main = openFeed();
        View view = feed(main).requireView();
        List<String> before = rows();
        // The backend's record of items already given to the logged-out session; marking every
        // topic and post seen makes the next refresh answer empty.
        Set<String> seen = TestApp.backend.state.feedSeen.get("anon");
        for (String id : TestApp.backend.state.topics.keySet()) seen.add("topic:" + id);
        for (String id : TestApp.backend.state.posts.keySet()) seen.add("post:" + id);
        SwipeRefreshLayout layout = view.findViewById(R.id.topic_list_refreshview);
        Community.pull(layout);
        Host.until(() -> !layout.isRefreshing());  // the server has answered
        Host.settle();
        assertEquals(before, rows());  // nothing new: the stored rows stay
        assertFalse(layout.isRefreshing());  // and the spinner stops

        seen.clear();  // the server now gives this session what follows the rows it already has
        // Only the stored ids count as seen, so the refresh gives the posts that follow them.
        for (String id : before) seen.add("post:" + id);
        Community.pull(view.findViewById(R.id.topic_list_refreshview));
        Host.until(() -> !rows().get(0).equals(before.get(0)));
        Host.settle();
        List<String> after = rows();
        // The refresh starts just below the oldest stored id: if the stored rows end at 7721, the
        // new first row is 7720.
        assertEquals(String.valueOf(Integer.parseInt(before.get(before.size() - 1)) - 1), after.get(0));
        // The refresh replaces the stored rows rather than adding to them.
        for (String id : before) assertTrue(id + " was kept", !after.contains(id));
        RecyclerView rv = view.findViewById(R.id.feeds_list_rv);
        // The card text numbers follow the ids as addPosts made them: id 7720 shows number 20.
        assertTrue(Host.texts(rv.getChildAt(0)).contains("桌搭第" + (Integer.parseInt(after.get(0)) - 7700) + "张"));
    }
}
