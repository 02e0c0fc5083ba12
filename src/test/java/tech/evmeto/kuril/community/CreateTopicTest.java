/*
 * Creates topics through the app's form and checks the results in the backend's state. startCreate
 * taps the board FAB and one of its create buttons, takes the intent the main activity asked to
 * start and builds CreateTopicActivity from it, since Robolectric records started activities
 * rather than running them. The picture test writes a real PNG, hands it to the app through the
 * picker library's result listener and later compares the uploaded bytes with it. Topics are found
 * in TestApp.backend.state.topics by title, and toasts are read through ShadowToast.
 */
package tech.evmeto.kuril.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.topic.CreateTopicActivity;
import tech.evmeto.kuril.module.topic.TopicBoardFragment;
import tech.evmeto.kuril.module.topic.list.hot.HotListFragment;
import tech.evmeto.kuril.module.topic.list.tagTopic.TagTopicFragment;

/** Creating a topic from the community FAB, with a picked picture, and the rule on an empty topic. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {
    /** Logged in, on the community tab: the FAB, then one of its create buttons; returns the screen it starts. */
    private static CreateTopicActivity startCreate(FragmentActivity main, int button) {
        // The FAB first shows its create buttons; a settle after each tap lets the view changes
        // run before the next one.
        View board = Community.fragment(main, TopicBoardFragment.class, f -> true).requireView();
        board.findViewById(R.id.fab_add).performClick();
        Host.settle();
        board.findViewById(button).performClick();
        Host.settle();
        // getNextStartedActivity removes the next recorded intent, and checking its class proves
        // the button opened the create screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the form's views exist before the test
        // types into them.
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
        Host.settle();
        return create;
    }

    private static JsonObject topicTitled(String title) {
        // Linear search by exact title; returns null when no topic matches, so a caller's get then
        // throws.
        for (JsonObject t : TestApp.backend.state.topics.values()) if (title.equals(t.get("title").getAsString())) return t;
        return null;
    }

    @Test
    public void aTopicWithAPickedPictureIsUploadedCreatedAndListed() throws Exception {
        FragmentActivity main = Community.open(true);
        // Granted on the application's shadow before the add-image tap, so the app's permission
        // checks find both storage permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateTopicActivity create = startCreate(main, R.id.create_pic_iv);
        ((EditText) create.findViewById(R.id.community_title_tv)).setText("我的潮玩桌面");
        ((EditText) create.findViewById(R.id.community_intro_et)).setText("新到的几只摆在一起");

        create.findViewById(R.id.post_add_image_iv).performClick();
        Host.settle();
        // The picker activity is only recorded as started; its result is delivered by hand below.
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The picker hands its picked picture back the way the library does when the user confirms.
        File png = new File(create.getCacheDir(), "desk.png");
        // A real 40 by 30 PNG, so the upload carries actual bytes that can be compared with what
        // the backend stored.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getPath());
        picked.setMimeType("image/png");
        picked.setWidth(40);
        picked.setHeight(30);
        List<LocalMedia> result = new ArrayList<>(List.of(picked));
        // PictureSelectionConfig.listener is the callback the app set when it opened the picker;
        // onResult with an ArrayList delivers the pick as the library does.
        PictureSelectionConfig.listener.onResult(result);
        Host.settle();
        // The attachment area is shown once a picture is picked.
        assertEquals(View.VISIBLE, create.findViewById(R.id.topic_detail_attachs).getVisibility());

        create.findViewById(R.id.community_submit_tv).performClick();
        // Submitting uploads the picture and then creates the topic asynchronously; the activity
        // finishes only on success, so waiting for isFinishing waits for both.
        Host.until(create::isFinishing);
        assertEquals(create.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        JsonObject topic = topicTitled("我的潮玩桌面");
        assertEquals("新到的几只摆在一起", topic.get("content").getAsString());
        // The picture button creates a topic of type huati; the question button, in the next test,
        // makes wenda.
        assertEquals("huati", topic.get("type").getAsString());
        assertEquals("1001", topic.get("creatorId").getAsString());
        JsonObject attachment = topic.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("image", attachment.get("type").getAsString());
        // The upload key is the url's last path segment: the pattern removes everything up to the
        // last slash, so "a/b/k1" gives "k1".
        String key = attachment.get("url").getAsString().replaceAll(".*/", "");
        assertArrayEquals(Files.readAllBytes(png.toPath()), TestApp.backend.state.uploads.get(key).bytes);

        // Back on the board, the newest-topics list shows it after a pull-down.
        View board = Community.fragment(main, TopicBoardFragment.class, f -> true).requireView();
        Community.tapTab(board.findViewById(R.id.community_title_tab), "泡泡玛特");
        Community.tapTab(Community.fragment(main, TagTopicFragment.class, f -> "泡泡玛特".equals(f.getTabTitle()))
                .requireView().findViewById(R.id.community_detail_tab), "最新");
        View recent = Community.fragment(main, HotListFragment.class, f -> "recent".equals(f.getType())).requireView();
        // The pull makes the recent list ask the server again, so the new topic shows whether or
        // not the list had loaded before it was created.
        Community.pull(recent.findViewById(R.id.hot_list_refresh_layout));
        RecyclerView rv = recent.findViewById(R.id.hot_list_rv);
        // Newest first: the wait ends when the first row's title is the one just created.
        Host.until(() -> rv.getChildCount() > 0
                && "我的潮玩桌面".equals(((TextView) rv.getChildAt(0).findViewById(R.id.topic_title_tv)).getText().toString()));
        assertEquals("我的潮玩桌面", ((TextView) rv.getChildAt(0).findViewById(R.id.topic_title_tv)).getText().toString());
    }

    @Test
    public void rule_aTopicWithoutTitleIsRefused_anEmptyIntroIsSentAsEmpty() {
        FragmentActivity main = Community.open(true);
        CreateTopicActivity create = startCreate(main, R.id.create_question_iv);
        // Counted first, so the refused submit can be shown to add no topic.
        int before = TestApp.backend.state.topics.size();
        ((EditText) create.findViewById(R.id.community_intro_et)).setText("只写了说明");
        create.findViewById(R.id.community_submit_tv).performClick();
        Host.settle();
        // A title is required: the toast comes back and the backend's topic count is unchanged.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.backend.state.topics.size());

        ((EditText) create.findViewById(R.id.community_title_tv)).setText("第一只买什么好");
        ((EditText) create.findViewById(R.id.community_intro_et)).setText("");
        // An empty intro does not block submitting; it reaches the backend as an empty content.
        create.findViewById(R.id.community_submit_tv).performClick();
        Host.until(create::isFinishing);
        JsonObject topic = topicTitled("第一只买什么好");
        assertEquals("wenda", topic.get("type").getAsString());
        assertEquals("", topic.get("content").getAsString());
        assertTrue(create.isFinishing());
    }

    /** A title the server refuses (only spaces) closes the loading dialog and leaves the form open to edit. */
    @Test
    public void aRefusedTopicLeavesTheFormUsable() {
        FragmentActivity main = Community.open(true);
        CreateTopicActivity create = startCreate(main, R.id.create_pic_iv);
        ((EditText) create.findViewById(R.id.community_title_tv)).setText("   ");
        create.findViewById(R.id.community_submit_tv).performClick();
        // The settle lets the server's refusal come back before the dialog and the activity are
        // checked.
        Host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
    }
}
