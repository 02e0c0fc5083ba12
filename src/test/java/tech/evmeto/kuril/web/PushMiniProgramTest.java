/*
 * Exercises the push receiver and the WeChat mini-program entry points on a device without WeChat.
 * The first test feeds NotificationMessage objects straight to MyJPushMessageReceiver and checks
 * the style and big-picture path it sets on arrival. It then follows the open through
 * SplashActivity to the running MainActivity and the page the target path names. The second test
 * sends mini-program requests both through the router and through the web page's bridge. It checks
 * that neither request moves the navigation or starts an activity.
 */
package tech.evmeto.kuril.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.NotificationMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.MainActivity;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.SplashActivity;
import tech.evmeto.kuril.utils.helper.WeChatHelper;
import tech.evmeto.kuril.utils.receiver.MyJPushMessageReceiver;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** A push with a targetPath, the extras' styles, and mini-program launches without WeChat installed. */
@RunWith(RobolectricTestRunner.class)
public class PushMiniProgramTest {
    /**
     * Id of the navigation destination now shown, used to prove that a route changed nothing.
     */
    private static int dest() {
        return KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId();
    }

    @Test
    public void aPushWithATargetPathOpensItsScreenThroughSplash() {
        ActivityController<? extends Activity> main = Host.launch();
        Session.login(main.get(), "13800000001");  // pushes reach a logged-in device (its registration id is bound at login)
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Launch and login may queue activity starts of their own. Clearing them makes the next
        // read below the start that opening the push caused.
        shadowApp.clearNextStartedActivities();
        MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
        NotificationMessage pic = new NotificationMessage();
        pic.notificationExtras = "{\"imageUrl\":\"https://cdn.example/p.png\"}";
        // Arrival reads the JSON extras. An imageUrl or a videoUrl each gives style 3 with that
        // URL as the big picture, while a targetPath alone gives style 1.
        receiver.onNotifyMessageArrived(app, pic);
        assertEquals(3, pic.notificationStyle);
        assertEquals("https://cdn.example/p.png", pic.notificationBigPicPath);
        NotificationMessage video = new NotificationMessage();
        video.notificationExtras = "{\"videoUrl\":\"https://cdn.example/v.mp4\"}";
        receiver.onNotifyMessageArrived(app, video);
        assertEquals(3, video.notificationStyle);
        assertEquals("https://cdn.example/v.mp4", video.notificationBigPicPath);

        NotificationMessage m = new NotificationMessage();
        m.notificationExtras = "{\"targetPath\":\"pages-community/post/list?topicId=6001\"}";
        receiver.onNotifyMessageArrived(app, m);
        assertEquals(1, m.notificationStyle);
        // Opening the notification starts SplashActivity from the application context, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK. The target path travels as push_path,
        // appended after "/#/" to a prefix this test leaves unchecked.
        receiver.onNotifyMessageOpened(app, m);
        Intent splash = shadowApp.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(splash.getStringExtra("push_path").endsWith("/#/pages-community/post/list?topicId=6001"));

        // The splash finishes as soon as it is set up and queues a MainActivity start, which the
        // next line reads.
        Activity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertTrue(s.isFinishing());
        Intent toMain = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        main.newIntent(toMain);  // MainActivity is singleTask: the running one receives the link
        Host.settle();
        // Finding this text on screen shows that the push's target page was opened in the running
        // activity.
        assertTrue(Host.visibleTexts(main.get()).contains("晒出你的第一只 Molly"));
    }

    @Test
    public void miniProgramLaunchesFindNoWeChatAndLeaveTheAppWhereItIs() {
        Activity main = Host.launch().get();
        assertFalse(WeChatHelper.INSTANCE.getApi().isWXAppInstalled());
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.clearNextStartedActivities();
        // Without WeChat, the mini-program route must neither navigate nor start an activity. The
        // destination is compared before and after, and the start queue must stay empty.
        int before = dest();
        KurilRouter.INSTANCE.navigate("/miniApp?miniAppId=" + WeChatHelper.PINTUAN + "&path=pages/live/index", null, null);
        Host.settle();
        assertEquals(before, dest());
        assertNull(shadowApp.getNextStartedActivity());

        KurilRouter.INSTANCE.navigate("https://shop.example/page", null, null);
        Host.settle();
        // A sentinel rather than null, so any completion, even one with a null value, would change
        // it and fail the check.
        String[] out = {"unanswered"};
        WebRouterTest.webView(main.getWindow().getDecorView()).callFromPage("callAsyn",
                "{\"action\":\"navigateToMiniProgram\",\"appId\":\"" + WeChatHelper.BBM + "\",\"path\":\"pages/index\"}",
                v -> out[0] = v);
        Host.settle();
        assertEquals("unanswered", out[0]);  // the bridge completes nothing for this action
        assertEquals(R.id.webFragment, dest());
        assertNull(shadowApp.getNextStartedActivity());
    }
}
