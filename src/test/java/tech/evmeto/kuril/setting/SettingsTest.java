/*
 * Drives the settings screens through Robolectric. Each test launches the main activity with
 * Host.launch and reaches settings with openSettings, calling Host.settle after every click so
 * queued work finishes before the asserts. Activities the app starts are only queued as intents.
 * The started helper takes the last matching intent from the application's queue, and the test
 * builds that activity itself. Results are checked against TestApp.backend's state, LoginHelper,
 * the cache directory, dialogs and toasts. For the environment switch, the check is the Retrofit
 * base URL read by reflection out of each service proxy.
 */
package tech.evmeto.kuril.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.mine.DebugActivity;
import tech.evmeto.kuril.module.setting.SettingFragment;
import tech.evmeto.kuril.module.setting.UserInfoEditActivity;
import tech.evmeto.kuril.module.web.WebActivity;
import tech.evmeto.kuril.network.RetrofitRequest;
import tech.evmeto.kuril.network.RetrofitRequestConfig;
import tech.evmeto.kuril.network.RetrofitRequestGO;
import tech.evmeto.kuril.utils.EnvironmentBase;
import tech.evmeto.kuril.utils.EnvironmentHelper;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Settings, about, the environment switch, the profile edit, new-user onboarding and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsClearsTheCacheAndShowsAbout() throws IOException {
        Activity main = Host.launch().get();
        // The file sits directly in the cache directory, so its absence after the confirmed clear
        // shows that the cache contents were deleted.
        File junk = new File(main.getCacheDir(), "junk.bin");
        // createNewFile returns false when the file already exists, so this assert guarantees the
        // file was made by this test.
        assertTrue(junk.createNewFile());
        openSettings(main);
        main.findViewById(R.id.setting_cache).performClick();
        Host.settle();
        // Clearing asks for confirmation first. The positive button of the latest dialog confirms
        // it, and the settle lets the deletion finish before the file check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(junk.exists());
        main.findViewById(R.id.setting_about_us).performClick();
        Host.settle();
        // Only the prefix is matched, because the text after 渠道 is not fixed. The full list of
        // visible texts is the failure message.
        assertTrue(Host.visibleTexts(main).toString(), Host.visibleTexts(main).stream().anyMatch(t -> t.startsWith("版本 0.21.0\n渠道 ")));
    }

    @Test
    public void theEnvironmentSwitchRebuildsAllThreeClients() throws Exception {
        Activity main = Host.launch().get();
        openSettings(main);
        // The API, GO API and config hosts are all different, so a client rebuilt from the wrong
        // URL fails its own assert below.
        EnvironmentHelper.INSTANCE.setEnvironment(new EnvironmentBase(0, "http://api.switched.test/", "http://gapi.switched.test/",
                "http://h5.switched.test/", "WX", "http://sa.switched.test/", "http://config.switched.test/", "http://m.switched.test/",
                "http://track.switched.test/tracking"));
        ((SettingFragment) current(main)).resetRequestUrl();
        // resetRequestUrl must rebuild all three singletons. For example, RetrofitRequest's
        // service must now sit on api.switched.test, read back through host.
        assertEquals("api.switched.test", host(RetrofitRequest.INSTANCE.getApiService()));
        assertEquals("gapi.switched.test", host(RetrofitRequestGO.INSTANCE.getApiService()));
        assertEquals("config.switched.test", host(RetrofitRequestConfig.INSTANCE.getApiService()));
    }

    @Test
    public void editingTheProfileSavesNicknameAndGender() {
        // The profile belongs to the account Session.login opens for 13800000001, whose backend
        // record is user 1001.
        Activity edit = editProfileWithName("改名后的收藏室");
        ((RadioButton) edit.findViewById(R.id.user_edit_check_female)).setChecked(true);
        edit.findViewById(R.id.user_edit_btn).performClick();
        Host.settle();
        JsonObject u = TestApp.backend.state.users.get("1001");
        assertEquals("改名后的收藏室", u.get("nickName").getAsString());
        // Female is sent as gender 0. The onboarding test checks -1 for unknown and 1 for male.
        assertEquals("0", u.get("gender").getAsString());
        assertEquals("改名后的收藏室", LoginHelper.INSTANCE.getNickName());
        // A successful save closes the edit screen. aRefusedProfileEditStaysOpen checks that a
        // refused save does not.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aNewUserIsOnboardedAndGenderCodesAreSent() {
        Host.launch();
        // The test token is set only around this login navigation, and the finally clears it even
        // if navigation throws, so other tests do not log in with it.
        OneKeyLoginManager.getInstance().setTestToken("13900000009");
        try {
            KurilRouter.INSTANCE.navigate("/login", null, null);
            Host.settle();
        } finally {
            OneKeyLoginManager.getInstance().setTestToken(null);
        }
        // A number with no account makes login start the profile edit with isNewUser set to true.
        Intent onboarding = started(UserInfoEditActivity.class);
        assertTrue(onboarding.getBooleanExtra("isNewUser", false));
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, onboarding).setup().get();
        // In onboarding mode the user_edit_pass view is visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.user_edit_pass).getVisibility());
        // The uid of the account just created keys the backend record checked after each save.
        String uid = LoginHelper.INSTANCE.getUid();
        ((EditText) edit.findViewById(R.id.user_edit_name)).setText("新玩家");
        ((RadioButton) edit.findViewById(R.id.user_edit_check_unknow)).setChecked(true);
        edit.findViewById(R.id.user_edit_btn).performClick();
        Host.settle();
        // The unknown choice is sent as gender -1.
        assertEquals("-1", TestApp.backend.state.users.get(uid).get("gender").getAsString());
        ((RadioButton) edit.findViewById(R.id.user_edit_check_male)).setChecked(true);
        // Saving again on the same activity overwrites the gender with 1. The nickname from the
        // first save is still there.
        edit.findViewById(R.id.user_edit_btn).performClick();
        Host.settle();
        assertEquals("1", TestApp.backend.state.users.get(uid).get("gender").getAsString());
        assertEquals("新玩家", TestApp.backend.state.users.get(uid).get("nickName").getAsString());
    }

    @Test
    public void theDebugScreenOpensAUrlInTheWebActivity() {
        Activity main = Host.launch().get();
        openSettings(main);
        // setting_open leads to the debug screen, whose intent started then picks up.
        main.findViewById(R.id.setting_open).performClick();
        Host.settle();
        Activity debug = Robolectric.buildActivity(DebugActivity.class, started(DebugActivity.class)).setup().get();
        ((EditText) debug.findViewById(R.id.setting_et)).setText("https://pages.app.example/h5/x.html");
        debug.findViewById(R.id.debug_open_web).performClick();
        Intent web = shadowOf(debug).getNextStartedActivity();
        // The url extra carries the text typed into setting_et unchanged.
        assertEquals("https://pages.app.example/h5/x.html", web.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        Host.settle();
        // Once the web activity is built and settled, its web view is shown.
        assertTrue(page.findViewById(R.id.mWebView).isShown());
    }

    private static void openSettings(Activity main) {
        // The me tab is routed to and settled first. The nav controller of nav_host_fragment then
        // moves to nav_setting, with a settle after each step so the transition finishes before
        // the next one.
        KurilRouter.INSTANCE.navigate("/pages-tab/me/index", null, null);
        Host.settle();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_setting);
        Host.settle();
    }

    private static Fragment current(Activity main) {
        // The nav host is itself a fragment. Its child manager's primary navigation fragment is
        // the current destination, which the environment test casts to SettingFragment.
        Fragment host = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The profile edit opened from a logged-in user's settings, with the nickname field set to the given name. */
    private static Activity editProfileWithName(String name) {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        openSettings(main);
        main.findViewById(R.id.setting_edit_user).performClick();
        Host.settle();
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, started(UserInfoEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.user_edit_name)).setText(name);
        return edit;
    }

    /** The last activity the app started of the given class. */
    private static Intent started(Class<?> c) {
        Intent found = null;
        // This drains the whole queue of intents started on the application and keeps the last
        // match. As a result, a second call for the same class fails unless another start of it
        // came later.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, as are those for other classes.
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) found = i;
        }
        if (found == null) throw new AssertionError("no " + c.getSimpleName() + " started");
        return found;
    }

    private static String host(Object service) throws IllegalAccessException {
        // Each service is a dynamic proxy. The Retrofit behind it is taken from the first declared
        // field of type Retrofit on the proxy's invocation handler.
        Object handler = Proxy.getInvocationHandler(service);
        for (Field f : handler.getClass().getDeclaredFields()) {
            if (f.getType() == Retrofit.class) {
                // The field is not assumed to be accessible, so access is forced before it is
                // read.
                f.setAccessible(true);
                return ((Retrofit) f.get(handler)).baseUrl().host();
            }
        }
        throw new AssertionError("no Retrofit behind " + service);
    }

    /** Rule: a profile the server refuses (a blank nickname) is not reported as saved, and the screen stays. */
    @Test
    public void aRefusedProfileEditStaysOpen() {
        // A blank nickname is what the server refuses here.
        Activity edit = editProfileWithName("");
        edit.findViewById(R.id.user_edit_btn).performClick();
        Host.settle();
        // 修改成功 is the success toast. Its absence, together with the activity still running, shows
        // the refusal was not treated as a save.
        assertFalse(ShadowToast.showedToast("修改成功"));
        assertFalse(edit.isFinishing());
    }
}
