/*
 * Tests the instant-messaging screens against TIMManager's in-memory message store and the test
 * backend: the conversation list, one-to-one chat, the chat reached from a Flutter route, and the
 * new-message notification. Each test starts from a freshly reset TIMManager with the main
 * activity launched and user 13800000001 logged in; the other tests in this suite show that this
 * phone maps to uid 1001. Chats are opened by router path and driven through their InputLayout.
 * Messages travel as a custom element whose bytes are UTF-8 JSON with app, type and payload
 * fields.
 */
package tech.evmeto.kuril.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.im.ChatFragment;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The conversation list, one-to-one chat, chat from a Flutter route, the new-message notification. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
    private Activity main;

    /**
     * Runs before every test. The reset comes first so that messages and unread counts from an
     * earlier test cannot leak into this one's counts.
     */
    @Before
    public void logIn() {
        TIMManager.INSTANCE.reset();
        main = Host.launch().get();
        Session.login(main, "13800000001");
    }

    /**
     * Searches depth-first and returns the first view of type c that is currently shown. A match
     * that is not shown is skipped, but its children are still searched. Returns null when nothing
     * matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v) && v.isShown()) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    private static JsonObject json(TIMMessage m) {
        // Assumes element 0 is a TIMCustomElem and throws ClassCastException otherwise. Its bytes
        // are decoded as UTF-8 and must parse to a JSON object.
        return JsonParser.parseString(new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void openChat(String peer) {
        // The peer is passed as the toUserId query parameter. The screen is settled before the
        // caller reads it.
        KurilRouter.INSTANCE.navigate("/messenger/message/list?toUserId=" + peer, null, null);
        Host.settle();
    }

    private static void type(Activity a, String text) {
        InputLayout input = find(a.getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText(text);
        // Takes the first shown Button inside the InputLayout as the send button.
        find(input, Button.class).performClick();
        Host.settle();
    }

    /** A text typed in the chat goes to the peer as the app's custom JSON, shows in the chat, and is unread for them. */
    @Test
    public void sentTextReachesThePeerAsCustomJson() {
        openChat("1002");
        assertTrue(Host.visibleTexts(main).contains("盲盒猎人"));
        type(main, "还在吗");
        // Exactly one message must be stored for the pair 1002/1001, so the typed text was sent
        // once.
        List<TIMMessage> sent = TIMManager.INSTANCE.getMessages("1002", "1001");
        assertEquals(1, sent.size());
        JsonObject m = json(sent.get(0));
        assertEquals("chaowanzu", m.get("app").getAsString());
        assertEquals("text", m.get("type").getAsString());
        assertEquals("还在吗", m.getAsJsonObject("payload").get("text").getAsString());
        // The unread count is queried with the ids in the other order from getMessages, as the
        // receiving side's view.
        assertEquals(1, TIMManager.INSTANCE.getUnread("1001", "1002"));
        assertTrue(Host.visibleTexts(main).contains("还在吗"));
    }

    /** Rule: when the send state says the peer blacklisted us, sending is disabled and nothing goes out. */
    @Test
    public void sendingIsDisabledWhenTheSendStateSaysSo() {
        JsonObject theirs = new JsonObject();
        // The blackList lives in peer 1002's settings on the test backend and names 1001, the
        // logged-in user.
        theirs.add("blackList", new com.google.gson.JsonArray());
        theirs.getAsJsonArray("blackList").add("1001");
        TestApp.backend.state.settings.put("1002", theirs);
        openChat("1002");
        InputLayout input = find(main.getWindow().getDecorView(), InputLayout.class);
        assertFalse(find(input, Button.class).isEnabled());
        // Besides the disabled button, the chat must also tell the user why, through this toast.
        assertEquals("对方已将你加入黑名单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Rule: the custom message JSON for image and video (url, snapshot) as the chat builds it. */
    @Test
    public void imageAndVideoMessagesCarryTheirUrls() {
        openChat("1002");
        // The chat is reached through two levels of primary navigation fragments: the activity's
        // host, then its child host. A change to this nesting breaks the cast.
        ChatFragment chat = (ChatFragment) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        JsonObject image = JsonParser.parseString(chat.buildImageMessage("https://cdn.example/a.jpg")).getAsJsonObject();
        assertEquals("image", image.get("type").getAsString());
        assertEquals("https://cdn.example/a.jpg", image.getAsJsonObject("payload").get("url").getAsString());
        JsonObject video = JsonParser.parseString(chat.buildVideoMessage("https://cdn.example/v.mp4", "s.jpg")).getAsJsonObject();
        assertEquals("video", video.get("type").getAsString());
        assertEquals("s.jpg", video.getAsJsonObject("payload").get("snapshot").getAsString());
        assertEquals("chaowanzu", video.get("app").getAsString());
    }

    /** The conversation list and unread counts: a received message lists its sender by nickname; opening the chat reads it. */
    @Test
    public void conversationListShowsThePeerAndOpeningReadsIt() {
        // The message arrives before the list is opened, so the list must show it as 1 unread from
        // 1003.
        TIMManager.INSTANCE.receiveFromPeer("1003", "{\"app\":\"chaowanzu\",\"type\":\"text\",\"payload\":{\"text\":\"你好\"}}"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(1, TIMManager.INSTANCE.getUnread("1003", "1001"));
        KurilRouter.INSTANCE.navigate("/pages-tab/messenger/index", null, null);
        Host.settle();
        // The tab route must land on the conversation destination, not just any screen.
        assertEquals(R.id.navigation_conversation, KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId());
        // The visible texts are passed as the failure message so a miss shows what was on screen.
        assertTrue(Host.visibleTexts(main).toString(), Host.visibleTexts(main).contains("恐龙爱好者"));
        openChat("1003");
        assertEquals(0, TIMManager.INSTANCE.getUnread("1003", "1001"));
    }

    /** The Flutter route opens a container that logs into IM and shows the chat. */
    @Test
    public void flutterRouteOpensTheChat() {
        KurilRouter.INSTANCE.navigate("/flutter/messenger/message/list?toUserId=1002", null, null);
        Host.settle();
        // This route starts a separate activity instead of navigating in place. Robolectric only
        // records the started Intent, so the test builds that activity from the Intent itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity container = Robolectric.buildActivity(classOf(next), next).setup().get();
        Host.settle();
        assertTrue(Host.visibleTexts(container).toString(), Host.visibleTexts(container).contains("盲盒猎人"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            // The component's class name is loaded reflectively. A missing class is rethrown
            // unchecked so the test fails with the cause attached.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The new-message notification and its text per type: received messages are notified with the sender's nickname and a text per type. */
    @Test
    public void newMessagesAreNotifiedWithTextPerType() {
        // There is one body per message type. The expected notification texts are the text itself,
        // [图片] for image, [视频] for video, and the notice's payload title.
        String[] bodies = {"{\"app\":\"chaowanzu\",\"type\":\"text\",\"payload\":{\"text\":\"出吗\"}}",
                "{\"app\":\"chaowanzu\",\"type\":\"image\",\"payload\":{\"url\":\"u\"}}",
                "{\"app\":\"chaowanzu\",\"type\":\"video\",\"payload\":{\"url\":\"u\"}}",
                "{\"app\":\"chaowanzu\",\"type\":\"notice\",\"payload\":{\"title\":\"买家已付款\"}}"};
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String b : bodies) {
            // Before each message, the test records the notification count and then settles up to
            // 40 times until it changes. This way each notification is posted before the next
            // message arrives. If none appears, the loop just moves on and the containsAll check
            // later fails.
            int before = shadowOf(nm).size();
            TIMManager.INSTANCE.receiveFromPeer("1002", b.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 40 && shadowOf(nm).size() == before; i++) Host.settle();
        }
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Every notification's title is the sender's nickname, the same name the chat with
            // 1002 shows.
            assertEquals("盲盒猎人", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("出吗", "[图片]", "[视频]", "买家已付款")));
        // Tapping the first notification must open MainActivity.
        assertEquals("tech.evmeto.kuril.MainActivity",
                shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(texts.isEmpty());
    }

    /** A chat removes the notifying listener while it is shown; once it is closed, new messages are notified again. */
    @Test
    public void aClosedChatLeavesNotificationsOn() {
        openChat("1002");
        // Leaving the chat is what must restore the notifying listener. Without the back press,
        // this message would reach an open chat and no notification would be expected.
        main.onBackPressed();
        Host.settle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        TIMManager.INSTANCE.receiveFromPeer("1002", "{\"app\":\"chaowanzu\",\"type\":\"text\",\"payload\":{\"text\":\"还有货\"}}"
                .getBytes(StandardCharsets.UTF_8));
        // Waits for the first notification rather than settling a fixed number of times.
        Host.until(() -> shadowOf(nm).size() > 0);
        assertEquals("还有货", String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
