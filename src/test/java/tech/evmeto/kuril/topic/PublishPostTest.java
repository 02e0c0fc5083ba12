/*
 * Publishes a post in topic 6001: the test votes in a poll added to the topic, attaches a photo
 * through the picture selector's result listener, tags it through AddImageTagActivity's search,
 * then submits. Robolectric records started activities without running them, so the gallery's
 * result is fed straight to the listener, and the tag search is built from the recorded intent.
 * The Sensors tracking callback collects events during the flow, and the post is then checked
 * field by field in the fake backend and in the topic's list. row scrolls a RecyclerView position
 * by position, and tap sends a raw touch where a plain click carries no position.
 */
package tech.evmeto.kuril.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.topic.detail.imageTag.AddImageTagActivity;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** A post published in a topic from its poll, with a picked photo tagged through AddImageTagActivity's search. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    /** The child of a list whose text views show the given text. */
    private static View row(RecyclerView rv, String text) {
        // Scrolls to each adapter position in turn and settles, because only bound rows exist as
        // children. The first visible row that contains the text is returned.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            Host.settle();
            for (int i = 0; i < rv.getChildCount(); i++)
                if (TopicDetailTest.find(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void tap(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms apart at the same point, relative to the view, make one tap at
        // (x, y).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    @Test
    public void aPollVotePostWithATaggedPhotoShowsInTheTopic() throws Exception {
        // Adds a single-choice poll with three options to topic 6001 before the page loads.
        TestApp.backend.state.topics.get("6001").add("poll", JsonParser.parseString(
                "{\"id\":\"9002\",\"title\":\"最爱哪只？\",\"maxVoteOptionCount\":1,\"options\":[\"白羊座\",\"星空\",\"金牛座\"]}"));
        List<String> events = new CopyOnWriteArrayList<>();
        // Records each event as its name followed by its choose_type property. A
        // CopyOnWriteArrayList lets the callback add while the test reads the list.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> events.add(name + " " + properties.optString("choose_type")));
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-community/post/list?topicId=6001&type=huati", null, null);
        Host.settle();
        row(main.findViewById(R.id.vote_list_rv), "星空").performClick();
        Host.settle();
        // A vote fills the post's poll line with the chosen option.
        assertEquals("投票选择了“星空”", ((TextView) main.findViewById(R.id.post_poll_option)).getText().toString());

        // The gallery: the picker returns the chosen photo, copied into the app's sandbox as the app asks on Android 10+.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.post_add_image_iv).performClick();
        Host.settle();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        // A real 30×40 JPEG in the cache dir is what the app reads as the picked photo.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/31");
        media.setRealPath(photo.getPath());
        // When the picker is set to copy files, the copy path points to the same file, so the app
        // finds the photo in either mode.
        if (PictureSelectionConfig.getInstance().isAndroidQTransform) media.setAndroidQToPath(photo.getPath());
        media.setMimeType("image/jpeg");
        media.setWidth(30);
        media.setHeight(40);
        // Hands the result to the picker's listener, as the picker activity would on return.
        PictureSelectionConfig.listener.onResult(List.of(media));
        Host.settle();

        // A tap on the photo opens its tag editor; a tap there opens the tag search.
        RecyclerView attachs = main.findViewById(R.id.topic_detail_attachs);
        attachs.getChildAt(0).performClick();
        Host.settle();
        // The tag editor places a tag where it is touched, so a positioned touch is sent rather
        // than a click; it then starts AddImageTagActivity.
        tap(main.findViewById(R.id.image_tag_layout), 40, 60);
        Intent addTag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddImageTagActivity.class.getName(), addTag.getComponent().getClassName());
        // The recorded intent is built into a real activity so that the search can run.
        ActivityController<AddImageTagActivity> search = Robolectric.buildActivity(AddImageTagActivity.class, addTag).setup();
        EditText query = search.get().findViewById(R.id.add_image_tag_et);
        query.setText("白羊座");
        // The IME "go" action runs the search, just as the keyboard's button would.
        query.onEditorAction(EditorInfo.IME_ACTION_GO);
        Host.settle();
        row(search.get().findViewById(R.id.image_tag_spu_rv), "Molly 白羊座").performClick();
        Host.settle();
        // Picking an SPU closes the search and puts its title on the photo in the editor.
        assertTrue(search.get().isFinishing());
        assertNotNull(TopicDetailTest.find(main.findViewById(R.id.image_tag_layout), "Molly 白羊座"));
        main.findViewById(R.id.image_tag_commit_tv).performClick();
        Host.settle();

        ((EditText) main.findViewById(R.id.edit_post_tv)).setText("星空隐藏款终于到了");
        main.findViewById(R.id.submit_post_tv).performClick();
        Host.settle();
        // The callback is cleared so that later tests do not record into this list.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(null);
        // the choice of what is published is an event of its own, not a second publish tap
        assertTrue(events.toString(), events.contains("topic_detail_publish_post_choose image"));
        assertFalse(events.toString(), events.contains("topic_detail_publish_post image"));
        JsonObject post = null;
        for (JsonObject p : TestApp.backend.state.posts.values())
            if ("星空隐藏款终于到了".equals(p.get("content").getAsString())) post = p;
        assertNotNull(post);
        assertEquals("1001", post.get("creatorId").getAsString());
        assertEquals("6001", post.get("topicId").getAsString());
        JsonObject att = post.getAsJsonArray("attachments").get(0).getAsJsonObject();
        JsonObject label = post.getAsJsonArray("labels").get(0).getAsJsonObject();
        assertEquals("Molly 白羊座", label.get("title").getAsString());
        assertEquals("spu", label.get("relatedType").getAsString());
        assertEquals("2001", label.get("relatedId").getAsString());
        // The label shares its key with the attachment, which ties the tag to that photo.
        assertEquals(att.get("key").getAsString(), label.get("key").getAsString());
        JsonObject vote = post.getAsJsonArray("pollVotes").get(0).getAsJsonObject();
        assertEquals("9002", vote.get("pollId").getAsString());
        assertEquals("星空", vote.get("optionName").getAsString());
        // The new post also shows in the topic's list, found by scrolling.
        assertNotNull(row(main.findViewById(R.id.topic_detail_rv), "星空隐藏款终于到了"));
    }
}
