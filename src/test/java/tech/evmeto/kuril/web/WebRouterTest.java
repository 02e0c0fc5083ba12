/*
 * Covers how the app turns paths, URLs, links and pushes into screens, and how the embedded web
 * page and the Flutter side talk to the app. Most tests launch the host and then route, either
 * with KurilRouter.navigate or with an intent handed to the running activity. They read the result
 * from the nav controller: the destination id, and for the web screen its url argument. Bridge
 * calls are made as the page would make them, through callFromPage on the one DWebView that is
 * shown. Flutter calls go through MethodChannel.invokeFromDart, and answers are collected by
 * callbacks.
 */
package tech.evmeto.kuril.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import cn.jpush.android.api.NotificationMessage;
import com.qiyukf.unicorn.api.Unicorn;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.MainActivity;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.utils.EnvironmentHelper;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.receiver.MyJPushMessageReceiver;
import tech.evmeto.kuril.utils.router.KurilRouter;
import wendu.dsbridge.DWebView;

/** The router, the web view's JS bridge, the Flutter method channel, push, deep links, customer service. */
@RunWith(RobolectricTestRunner.class)
public class WebRouterTest {
    private static int dest() {
        return KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId();
    }

    /**
     * The url argument of the top back-stack entry, which is how the web screen receives its
     * address. It is only meaningful while the web screen is on top.
     */
    private static String webUrl() {
        return KurilRouter.INSTANCE.getNavController().getCurrentBackStackEntry().getArguments().getString("url");
    }

    /**
     * Depth-first search for the first DWebView that is shown, so a web view still in the
     * hierarchy but hidden is passed over. It returns null when no web view is shown.
     * PushMiniProgramTest calls it too.
     */
    static DWebView webView(View v) {
        if (v instanceof DWebView && v.isShown()) return (DWebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            DWebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Sends one asynchronous bridge call and returns its answer after settling. Because out starts
     * as null, a null result means the page got no answer.
     */
    private static String callAsyn(Activity main, String json) {
        String[] out = {null};
        webView(main.getWindow().getDecorView()).callFromPage("callAsyn", json, v -> out[0] = v);
        Host.settle();
        return out[0];
    }

    /** URL normalisation (#-URLs onto APP_H5_URL, relative and kuril paths, other http kept) and tab dispatch. */
    @Test
    public void normalisesUrlsAndDispatchesTabsAndUnknownPathsToTheWebView() {
        Host.launch();
        // Only the part after # decides the route, so an h5 address on any host still lands on the
        // tab it names.
        KurilRouter.INSTANCE.navigate("https://h5.elsewhere.example/0.1/#/pages-tab/me/index", null, null);
        Host.settle();
        assertEquals(R.id.mineFragment, dest());
        KurilRouter.INSTANCE.navigate("/pages-tab/community/index", null, null);
        Host.settle();
        assertEquals(R.id.navigation_topic_list, dest());
        KurilRouter.INSTANCE.navigate("kuril://app/pages-tab/home/index", null, null);
        Host.settle();
        assertEquals(R.id.navigation_trade_home, dest());
        // An http URL that names no app page goes to the web screen unchanged.
        KurilRouter.INSTANCE.navigate("https://shop.example/item?id=7", null, null);
        Host.settle();
        assertEquals(R.id.webFragment, dest());
        assertEquals("https://shop.example/item?id=7", webUrl());
        // A relative path that is not a tab gets APP_H5_URL put in front of it. So
        // /pages-market/some/index?x=1 becomes APP_H5_URL followed by that same path, with the
        // query kept.
        KurilRouter.INSTANCE.navigate("/pages-market/some/index?x=1", null, null);
        Host.settle();
        assertEquals(EnvironmentHelper.INSTANCE.getAPP_H5_URL() + "/pages-market/some/index?x=1", webUrl());
    }

    /** The auction list's route with showMyData=true opens my wish list, not the auction list. */
    @Test
    public void auctionListRouteWithShowMyDataOpensMyWishList() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000002");
        KurilRouter.INSTANCE.navigate("/pages-auction/list/index?showMyData=true", null, null);
        Host.settle();
        assertEquals(R.id.mineWishFragment, dest());
    }

    /** The page's bridge calls: token, navigateTo through the router (h5 domain rewritten), callSyn, unknown action. */
    @Test
    public void jsBridgeDispatchesActionsAndIgnoresUnknownOnes() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("https://shop.example/page", null, null);
        Host.settle();
        // h5Token must answer with the logged-in token held in EnvironmentHelper's view model.
        assertEquals(EnvironmentHelper.INSTANCE.getViewModel().getLoginUserToken().getValue().getToken(),
                callAsyn(main, "{\"action\":\"h5Token\"}"));
        String[] syn = {null};
        // callSyn is checked without settling, so its answer must arrive before callFromPage
        // returns. ping answers with its own name.
        webView(main.getWindow().getDecorView()).callFromPage("callSyn", "{\"action\":\"ping\"}", v -> syn[0] = v);
        assertEquals("ping", syn[0]);
        // An unknown action gets no answer and leaves the web screen in place.
        assertNull(callAsyn(main, "{\"action\":\"noSuchAction\"}"));
        assertEquals(R.id.webFragment, dest());
        // navigateTo hands the path to the router, so the tab path leaves the web screen for Mine.
        callAsyn(main, "{\"action\":\"navigateTo\",\"path\":\"/pages-tab/me/index\"}");
        assertEquals(R.id.mineFragment, dest());
    }

    /** Once the page has asked for the share menu, the share button shows and a tap on it shares (no WeChat here: nothing leaves). */
    @Test
    public void theShareButtonWorksOnceThePageAsksForIt() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("https://shop.example/page", null, null);
        Host.settle();
        // The page's request for the share menu is answered "true", and only after that is the
        // share button shown.
        assertEquals("true", callAsyn(main, "{\"action\":\"showShareMenu\"}"));
        View share = main.findViewById(R.id.web_share);
        assertTrue(share.isShown());
        // Without WeChat, tapping share must not leave the web screen.
        share.performClick();
        Host.settle();
        assertEquals(R.id.webFragment, dest());
    }

    /** A blob image is fetched from the page and saved once, with one answer to the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the picture is really decoded and written
    public void aBlobImageIsSavedOnce() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("https://shop.example/page", null, null);
        Host.settle();
        DWebView web = webView(main.getWindow().getDecorView());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 4x4 JPEG, so the picture to be saved can actually be decoded.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A blob URL can only be read inside the page that made it, so the app asks the page's
        // blobImageToBase64 handler for the bytes. That handler's reply is set here to a data URL
        // of the JPEG.
        web.setHandlerReply("blobImageToBase64", "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        List<String> answers = new ArrayList<>();
        web.callFromPage("callAsyn", "{\"action\":\"saveImageToPhotosAlbum\",\"imgUrl\":\"blob:https://shop.example/1\"}", answers::add);
        // The save completes asynchronously. Waiting for the first answer and then settling again
        // gives a second answer or a second fetch the chance to appear before the counts are
        // checked.
        Host.until(() -> !answers.isEmpty());
        Host.settle();
        assertEquals(List.of("true"), answers);
        assertEquals(1, web.getHandlerCalls().stream().filter(c -> c.name.equals("blobImageToBase64")).count());
    }

    /** The Flutter method channel: variable userId, and request proxying /trade/balance to the backend. */
    @Test
    public void flutterChannelAnswersVariablesAndProxiesRequests() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        List<Object> answers = new ArrayList<>();
        Map<String, Object> args = new HashMap<>();
        args.put("key", "userId");
        // variable answers with the user id of the login, 1001.
        assertTrue(MethodChannel.invokeFromDart("tech.evmeto.kuril_flutter/method", "variable", args, answers::add));
        Map<String, Object> req = new HashMap<>();
        req.put("path", "/trade/balance");
        MethodChannel.invokeFromDart("tech.evmeto.kuril_flutter/method", "request", req, answers::add);
        // The same map is reused with a path the proxy does not serve. answers must stay at two,
        // so this request gets no answer.
        req.put("path", "/unknown/path");
        MethodChannel.invokeFromDart("tech.evmeto.kuril_flutter/method", "request", req, answers::add);
        Host.settle();
        assertEquals(2, answers.size());
        assertEquals("1001", answers.get(0));
        // /trade/balance is forwarded to the backend, and its JSON body comes back as a string
        // starting with {.
        assertTrue(String.valueOf(answers.get(1)).startsWith("{"));
    }

    /** Rule: push extras without targetPath (or images): text style on arrival, the app's launcher on open. */
    @Test
    public void pushWithoutTargetPathOpensTheApp() {
        Host.launch();
        // Clears earlier starts so that the read below sees the one caused by opening the push.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
        NotificationMessage plain = new NotificationMessage();
        plain.notificationExtras = "{}";
        receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), plain);
        assertEquals(1, plain.notificationStyle);
        receiver.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), plain);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A groupon deep link routed by JMLink (via onNewIntent) becomes the groupon web page. */
    @Test
    public void grouponDeepLinkOpensTheGrouponWebPage() {
        ActivityController<? extends Activity> c = Host.launch();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://link.example/pages-groupon/detail/index?grouponId=55&inviteUserId=1002"));
        // The link is delivered through newIntent to the activity that is already running.
        c.newIntent(link);
        Host.settle();
        assertEquals(R.id.webFragment, dest());
        // The groupon path is rewritten onto MWEB_URL plus /groupon/detail. A pkg parameter of
        // 1006 is added, and grouponId and inviteUserId are carried over.
        Uri url = Uri.parse(webUrl());
        assertTrue(webUrl().startsWith(EnvironmentHelper.INSTANCE.getMWEB_URL() + "/groupon/detail"));
        assertEquals("1006", url.getQueryParameter("pkg"));
        assertEquals("55", url.getQueryParameter("grouponId"));
        assertEquals("1002", url.getQueryParameter("inviteUserId"));
    }

    /** A kuril link from outside the app finds MainActivity, which routes it. */
    @Test
    public void aKurilLinkFromOutsideOpensItsPage() {
        ActivityController<? extends Activity> c = Host.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kuril://app/pages-tab/me/index")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest's intent filter: a browsable
        // VIEW of a kuril URL must reach MainActivity.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), found.activityInfo.name);
        c.newIntent(link);
        // Routing of the link does not happen at once, so the test waits until Mine is shown.
        Host.until(() -> dest() == R.id.mineFragment);
        assertEquals(R.id.mineFragment, dest());
    }

    /** /customerService hands the logged-in user to the customer-service SDK. */
    @Test
    public void customerServiceGetsTheUser() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/customerService", null, null);
        Host.settle();
        // The customer-service SDK's last user info must carry the uid of the login.
        assertEquals(LoginHelper.INSTANCE.getUid(), Unicorn.lastUserInfo.userId);
    }

    /** Rule: a link that opened the app is routed once; coming back to the app later stays where the user went. */
    @Test
    public void aLinkThatOpenedTheAppIsRoutedOnlyOnce() {
        // The link is the intent MainActivity is created with, not a later one. Idling for three
        // seconds lets delayed start-up work run before the check.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kuril://app/pages-tab/me/index"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
        assertEquals(R.id.mineFragment, dest());
        KurilRouter.INSTANCE.navigate("/pages-common/search/index", null, null);
        Host.settle();
        // went records where the user navigated after the link was handled.
        int went = dest();
        // Pausing and resuming keeps the same launch intent. After idling again the destination
        // must still be went, so the link is not routed a second time.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
        assertEquals(went, dest());
    }
}
