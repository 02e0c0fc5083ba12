/*
 * Tests the login paths (one-key carrier login, WeChat sign-in, the phone form) and what follows:
 * switching between saved accounts and logging out. One-key login is driven by giving
 * OneKeyLoginManager a test token before opening /login. WeChat sign-in is driven by sending a
 * SendAuth response through the WeChat SDK channel and then building the WXEntryActivity that the
 * channel started. Results are checked in LoginHelper, in the test backend's state, on screen, and
 * in local storage.
 */
package tech.evmeto.kuril.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilRouter;
import tech.evmeto.kuril.wxapi.WXEntryActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/** One-key, WeChat, the login form, switching accounts, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    /** WechatCodeLiveData is a process-wide sticky holder: a code left in it would be replayed into later tests. */
    @org.junit.Before
    @org.junit.After
    public void forgetWechatCode() throws ReflectiveOperationException {
        // Replaces the static sInstance with a new, empty instance. It runs both before and after
        // each test, so no code survives in either direction.
        java.lang.reflect.Field f = tech.evmeto.kuril.module.login.data.WechatCodeLiveData.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, new tech.evmeto.kuril.module.login.data.WechatCodeLiveData());
    }

    /** The carrier's one-key login answers for this phone while the login route opens. */
    private static void oneKeyLogin(String phone) {
        // The token stays set only while /login opens. The finally block clears it even on
        // failure, so later navigations to /login show the form instead of logging in.
        OneKeyLoginManager.getInstance().setTestToken(phone);
        try {
            KurilRouter.INSTANCE.navigate("/login", null, null);
            Host.settle();
        } finally {
            OneKeyLoginManager.getInstance().setTestToken(null);
        }
    }

    @Test
    public void oneKeyLoginSendsTheCarrierToken() {
        Host.launch();
        oneKeyLogin("13800000002");
        // The phone 13800000002 must resolve to uid 1002.
        assertEquals("1002", LoginHelper.INSTANCE.getUid());
    }

    @Test
    public void theFormRejectsABadPhoneAndAShortCode() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/login", null, null);
        Host.settle();
        // The visible texts are passed as the failure message in case the form never appeared.
        assertNotNull(Host.visibleTexts(main).toString(), main.findViewById(R.id.login_phone_et));
        EditText phone = main.findViewById(R.id.login_phone_et);
        EditText code = main.findViewById(R.id.login_code_et);
        // A malformed phone with a valid-length code must both show the invalid_phone error and
        // keep the login button disabled.
        phone.setText("not-a-phone");
        code.setText("123456");
        Host.settle();
        assertEquals(main.getString(R.string.invalid_phone), String.valueOf(phone.getError()));
        assertFalse(main.findViewById(R.id.login).isEnabled());
        phone.setText("13800000001");
        // With a valid phone, a 5-digit code keeps the button disabled and 6 digits enable it.
        // This shows the code length rule is exactly 6.
        code.setText("12345");
        Host.settle();
        assertFalse(main.findViewById(R.id.login).isEnabled());
        code.setText("123456");
        Host.settle();
        assertTrue(main.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void aWechatAuthResponseLogsIn() {
        Host.launch();
        deliverWechatCode("fresh-code");
        // The uid is read inside the condition, so the wait ends only once login has set a uid
        // that the backend knows.
        Host.until(() -> TestApp.backend.state.users.containsKey(LoginHelper.INSTANCE.getUid()));
        JsonObject u = TestApp.backend.state.users.get(LoginHelper.INSTANCE.getUid());
        assertNotNull(u);
        // The expected openId is the code with a wx- prefix. The unbound-account test relies on
        // the same pairing, "unbound" to wx-unbound.
        assertTrue(u.get("wechatUsers").toString().contains("\"wx-fresh-code\""));
    }

    @Test
    public void aWechatAccountWithoutPhoneIsSentToLogin() {
        Activity main = Host.launch().get();
        JsonObject bind = new JsonObject();
        bind.addProperty("openId", "wx-unbound");
        bind.addProperty("status", "unbound");
        com.google.gson.JsonArray binds = new com.google.gson.JsonArray();
        binds.add(bind);
        // The test marks WeChat account wx-unbound as not bound to a phone by attaching it to user
        // 1003 with status unbound.
        TestApp.backend.state.users.get("1003").add("wechatUsers", binds);
        List<Integer> shown = new ArrayList<>();
        // Every destination change is recorded so the test can check that the login screen was
        // entered exactly once, not pushed twice.
        KurilRouter.INSTANCE.getNavController().addOnDestinationChangedListener((c, destination, args) -> shown.add(destination.getId()));
        deliverWechatCode("unbound");
        // An empty uid means no one was logged in.
        assertEquals("", LoginHelper.INSTANCE.getUid());
        assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.login_phone_et));
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, R.id.loginActivity)); // one login screen
    }

    @Test
    public void switchingAccountsRestoresTheSavedSession() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        LoginHelper.INSTANCE.logout();
        Host.settle();
        // User 1002 logs in after 1001 logged out, so the history holds a saved 1001 session to
        // switch back to.
        oneKeyLogin("13800000002");
        assertEquals("1002", LoginHelper.INSTANCE.getUid());
        KurilRouter.INSTANCE.navigate("/login-history", null, null);
        Host.settle();
        rowButton(main, "切换用户").performClick();
        Host.settle();
        // Both uid and nickname must come back from the saved session.
        assertEquals("1001", LoginHelper.INSTANCE.getUid());
        assertEquals("小林收藏室", LoginHelper.INSTANCE.getNickName());
    }

    @Test
    public void logoutUnregistersPushAndClearsLocalState() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // Login must have registered a push device for 1001; otherwise the emptiness check after
        // logout would prove nothing.
        assertFalse(TestApp.backend.state.devices.get("1001").isEmpty());
        KurilRouter.INSTANCE.navigate("/login-history", null, null);
        Host.settle();
        rowButton(main, "退出登录").performClick();
        Host.settle();
        assertTrue(TestApp.backend.state.devices.get("1001").isEmpty());
        assertFalse(LoginHelper.INSTANCE.isLogin());
        assertEquals("", LoginHelper.INSTANCE.getToken());
        // Logout must also drop the persisted cookies and the locally stored wish list.
        assertTrue(main.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0L, AppDatabase.Companion.getInstance(main).wishListDao().getCountSync());
    }

    /** Hands a granted sign-in to the app the way WeChat does: its SDK channel starts the app's WXEntryActivity. */
    static void deliverWechatCode(String code) {
        // errCode 0 marks a granted sign-in carrying the given code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("platformId", "wechat");
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = b;
        args.content = "weixin://sendresp?appid=WECHAT_APP_ID_PLACEHOLDER";
        // The ContextWrapper reports WeChat's package name, so the message goes out as if sent by
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent sent = null;
        // Drains every started activity Intent and keeps the last one. If none was started, sent
        // stays null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) sent = i;
        Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
        Host.settle();
    }

    /**
     * Each history row has its own view with id login_user_current, so the method collects all of
     * them. It returns the shown one whose text matches, and fails with the screen's texts
     * otherwise.
     */
    static View rowButton(Activity a, String text) {
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), R.id.login_user_current, found);
        for (View v : found) if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no row button " + text + " in " + Host.visibleTexts(a));
    }

    /**
     * Pre-order walk that adds every view with the id, shown or not.
     */
    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }
}
