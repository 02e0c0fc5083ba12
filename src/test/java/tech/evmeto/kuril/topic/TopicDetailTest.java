/*
 * Tests the topic page, reached through its KurilRouter route, by acting on its views and reading
 * the fake backend's state before and after. Some tests first add posts or topics to that state,
 * so the page loads them when it opens. openTopic launches the main screen, logs in and navigates.
 * postRow scrolls the post list until a row showing a given text is attached. find is a
 * depth-first text search, which ReportTest reuses. dialogView returns the newest dialog's decor
 * view, where the comment popup and "more" sheet are searched.
 */
package tech.evmeto.kuril.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** A topic's page from its route, with its posts' likes, comments, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    /**
     * Logs in as 13800000001, which the like test's server checks record under the key "1001".
     */
    private static Activity openTopic(String topicId) {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/post/list?topicId=" + topicId + "&type=huati", null, null);
        Host.settle();
        return main;
    }

    /** The row of the post list whose text views show the given text. */
    private static View postRow(Activity main, String text) {
        // Only attached children are real views, so each position is scrolled to before its rows
        // are searched. On failure the error lists the visible texts.
        RecyclerView rv = main.findViewById(R.id.topic_detail_rv);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            // Idling the main looper runs the layout that the scroll requested before the children
            // are read.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < rv.getChildCount(); i++)
                if (find(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + Host.visibleTexts(main));
    }

    /**
     * Checks the view itself first, then its children in order, and returns the first TextView
     * whose text contains the given text; a substring is enough. Returns null when nothing
     * matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails here, rather than with a NullPointerException below, when no dialog has been
        // shown.
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    @Test
    public void postsArePagedByCursor_andTheHottestFilterReloadsFromTheStart() {
        JsonObject old = TestApp.backend.state.posts.get("6104");
        // Gives post 6104 two votes.
        old.add("votes", com.google.gson.JsonParser.parseString("{\"1002\":1,\"1004\":1}"));
        // Adds eleven copies, ids "6910" to "6920", each with its own content, a creation time and
        // no votes, so topic 6003 spans more than one page.
        for (int i = 10; i <= 20; i++) {
            JsonObject p = old.deepCopy();
            p.addProperty("id", "69" + i);
            p.addProperty("content", "开箱第" + i + "天");
            p.addProperty("createdAt", "2024-06-" + i + "T09:00:00.000Z");
            p.add("votes", new JsonObject());
            TestApp.backend.state.posts.put("69" + i, p);
        }
        Activity main = openTopic("6003");
        assertTrue(Host.visibleTexts(main).contains("猛兽匣开箱合集"));
        RecyclerView rv = main.findViewById(R.id.topic_detail_rv);
        postRow(main, "霸王龙变形过程记录");  // on the second page: the list followed the cursor
        // After paging, the adapter holds 12 + 1 items.
        assertEquals(12 + 1, rv.getAdapter().getItemCount());
        find(main.getWindow().getDecorView(), "最热").performClick();
        Host.settle();
        // The same count after 最热 shows the list was replaced, not appended to.
        assertEquals(12 + 1, rv.getAdapter().getItemCount());  // reloaded, not appended
        rv.scrollToPosition(0);
        Host.settle();
        // Under the hot filter, this post must be the first row at the top.
        assertNotNull(find(rv.getChildAt(0), "霸王龙变形过程记录"));
        find(main.getWindow().getDecorView(), "最新").performClick();
        Host.settle();
    }

    @Test
    public void aLabelPickedInOneTopicDoesNotFilterTheNextTopic() {
        // Clones topic 6002 as a new topic 6901 with one post, 6991.
        JsonObject topic = TestApp.backend.state.topics.get("6002").deepCopy();
        topic.addProperty("id", "6901");
        topic.addProperty("title", "我的拼装进度");
        TestApp.backend.state.topics.put("6901", topic);
        JsonObject post = TestApp.backend.state.posts.get("6101").deepCopy();
        post.addProperty("id", "6991");
        post.addProperty("topicId", "6901");
        post.addProperty("content", "第一天拼好底座");
        // The post has no labels, so any label filter still in force would hide it.
        post.add("labels", new com.google.gson.JsonArray());
        TestApp.backend.state.posts.put("6991", post);
        Activity main = openTopic("6001");
        find(main.getWindow().getDecorView(), "Molly 白羊座").performClick();  // the label chip: posts of that SPU only
        Host.settle();
        main.onBackPressed();
        Host.settle();
        KurilRouter.INSTANCE.navigate("/pages-community/post/list?topicId=6901&type=huati", null, null);
        // Waits for the text, then checks it, so a slow load is not taken as a failure.
        Host.until(() -> Host.visibleTexts(main).toString().contains("第一天拼好底座"));
        assertTrue(Host.visibleTexts(main).toString().contains("第一天拼好底座"));
    }

    @Test
    public void likeAndUnlikeChangeTheCountHereAndOnTheServer() {
        Activity main = openTopic("6001");
        View row = postRow(main, "我的第一只是白羊座");
        TextView count = row.findViewById(R.id.topic_post_like_count);
        // Before the first tap the count reads "已赞 2".
        assertEquals("已赞 2", count.getText().toString());
        count.performClick();
        Host.settle();
        assertEquals("1 赞", count.getText().toString());
        // Unliking removes the user's key from the post's votes map on the server.
        assertFalse(TestApp.backend.state.posts.get("6101").getAsJsonObject("votes").has("1001"));
        count.performClick();
        Host.settle();
        assertEquals("已赞 2", count.getText().toString());
        // Liking again stores the user's vote as 1 under the key "1001".
        assertEquals(1, TestApp.backend.state.posts.get("6101").getAsJsonObject("votes").get("1001").getAsInt());
    }

    @Test
    public void anEmptyCommentIsRefused_aWrittenOneIsAdded() {
        Activity main = openTopic("6001");
        postRow(main, "我的第一只是白羊座").findViewById(R.id.topic_detail_item_comment_count).performClick();
        Host.settle();
        View pop = dialogView();
        assertNotNull(find(pop, "好可爱，盒子也好看"));
        // The comment count is taken before submitting, so the checks count only what this test
        // adds.
        int before = TestApp.backend.state.comments.size();
        pop.findViewById(R.id.submit_comment_tv).performClick();
        Host.settle();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.backend.state.comments.size());
        ((EditText) pop.findViewById(R.id.edit_comment_tv)).setText("我也想要一只");
        pop.findViewById(R.id.submit_comment_tv).performClick();
        Host.settle();
        assertEquals(before + 1, TestApp.backend.state.comments.size());
        // The new comment shows in the same popup without reopening it.
        assertNotNull(find(pop, "我也想要一只"));
    }

    /** Rule: logged out, a written comment is refused before it is sent. */
    @Test
    public void aCommentNeedsLogin() {
        // Launched with no Session.login call, so the user is logged out.
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/pages-community/post/list?topicId=6001&type=huati", null, null);
        Host.settle();
        postRow(main, "我的第一只是白羊座").findViewById(R.id.topic_detail_item_comment_count).performClick();
        Host.settle();
        View pop = dialogView();
        int before = TestApp.backend.state.comments.size();
        ((EditText) pop.findViewById(R.id.edit_comment_tv)).setText("我也想要一只");
        pop.findViewById(R.id.submit_comment_tv).performClick();
        Host.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.backend.state.comments.size());
    }

    @Test
    public void deletingMyPostRemovesItFromTheServer() {
        Activity main = openTopic("6004");
        // Opens the "more" sheet of the post shown as "花店第一天".
        postRow(main, "花店第一天").findViewById(R.id.item_post_more_action_iv).performClick();
        Host.settle();
        dialogView().findViewById(R.id.topic_detail_action_delete).performClick();
        Host.settle();
        // Delete first asks for confirmation in a MaterialDialog; the test taps its positive
        // button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((com.afollestad.materialdialogs.MaterialDialog) confirm).getView().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        Host.settle();
        // Post 6105 is gone from the server and its text from the page.
        assertFalse(TestApp.backend.state.posts.containsKey("6105"));
        assertFalse(Host.visibleTexts(main).toString().contains("花店第一天"));
    }

    @Test
    public void sharingAPostSharesItsTopicLink() {
        Activity main = openTopic("6001");
        postRow(main, "抽了两箱").findViewById(R.id.topic_detail_item_share).performClick();
        Host.settle();
        // OnekeyShare.lastShown holds the last share that was shown.
        assertNotNull(OnekeyShare.lastShown);
        // The shared link carries the post's topic id, 6001, not the post's own id.
        assertEquals("https://download.app.example?kurilpath=pages-community/post/list?topicId=6001",
                OnekeyShare.lastShown.getUrl());
        // Cleared so the second check shows that the sheet's share set it again.
        OnekeyShare.lastShown = null;
        postRow(main, "抽了两箱").findViewById(R.id.item_post_more_action_iv).performClick();
        Host.settle();
        dialogView().findViewById(R.id.topic_detail_action_share).performClick();  // the "more" sheet's share
        Host.settle();
        assertEquals("https://download.app.example?kurilpath=pages-community/post/list?topicId=6001",
                OnekeyShare.lastShown.getUrl());
    }

    /** Rule: the comment list's end row is no comment, so tapping it opens no comment's actions. */
    @Test
    public void tappingTheEndOfTheCommentsDoesNothing() {
        Activity main = openTopic("6001");
        postRow(main, "我的第一只是白羊座").findViewById(R.id.topic_detail_item_comment_count).performClick();
        Host.settle();
        Dialog pop = ShadowDialog.getLatestDialog();
        // Taps the end row's text.
        find(dialogView(), "没有更多了").performClick();
        Host.settle();
        // The newest dialog is still the popup itself, so the tap opened no new dialog.
        assertSame(pop, ShadowDialog.getLatestDialog());
    }
}
