/*
 * Checks how the app handles HTTP error answers and a lost network. A 403 opens the login
 * destination exactly once, even when several calls fail. Other error statuses toast the server's
 * message once, and the caller still receives a reply. A call made with no active network posts
 * true on the event_no_network bus. Errors are triggered by changing the fake backend's state: no
 * session, a wrong verification code, cleared sessions, and a refused withdrawal. Listeners are
 * registered before the triggering call so that every event is captured.
 */
package tech.evmeto.kuril.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import androidx.navigation.NavController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.utils.EnvironmentHelper;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** A 403 opens the login screen, another error status toasts the server's BaseResp message (and the call still
 *  gets the answer), no network is told. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {
    @Test
    public void errorsRouteToLoginOrToastTheServerMessage() {
        Activity main = Host.launch().get();
        EnvironmentHelper.INSTANCE.getViewModel().getMeInfo(); // no session: the server answers 403
        Host.settle();
        // Shown only if the 403 sent the app to the login screen.
        assertTrue(main.findViewById(R.id.login_phone_et).isShown());

        ((EditText) main.findViewById(R.id.login_phone_et)).setText("13800000001");
        main.findViewById(R.id.login_verify_code_tv).performClick();
        Host.settle();
        // Chooses a code that differs from the issued one: if the issued code is 000000 the test
        // types 111111, and otherwise it types 000000.
        String wrong = "000000".equals(TestApp.backend.state.verifyCodes.get("13800000001")) ? "111111" : "000000";
        ((EditText) main.findViewById(R.id.login_code_et)).setText(wrong); // not the issued code: the server answers 400
        List<String> toasts = new ArrayList<>();
        // Registered before the login tap so that the error toast event is recorded.
        LiveEventBus.get("toast", String.class).observeForever(toasts::add);
        main.findViewById(R.id.login).performClick();
        Host.settle();
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertEquals(List.of("验证码错误"), toasts); // once: the app's own event-bus receiver is the only one

        List<Boolean> noNetwork = new ArrayList<>();
        LiveEventBus.get("event_no_network", Boolean.class).observeForever(noNetwork::add);
        // A null active network is how the no-network case is produced.
        shadowOf((ConnectivityManager) main.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EnvironmentHelper.INSTANCE.getViewModel().getMeInfo();
        Host.settle();
        assertTrue(noNetwork.contains(true));
    }

    @Test
    public void aDeadSessionLeavesOneLoginScreenOpenUntilTheUserLogsIn() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        NavController nav = KurilRouter.INSTANCE.getNavController();
        List<Integer> shown = new ArrayList<>();
        // NavController reports its current destination as soon as a listener is added, and
        // clear() drops that first entry, so only the later changes are counted.
        nav.addOnDestinationChangedListener((c, destination, args) -> shown.add(destination.getId()));
        shown.clear();
        // Locked on the backend state because the fake server also reads the sessions map.
        synchronized (TestApp.backend.state) {
            TestApp.backend.state.sessions.clear(); // the server no longer knows the session: every call answers 403
        }
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mineFragment);
        Host.until(() -> shown.contains(R.id.loginActivity));
        Host.settle();
        // Opening the Mine tab makes several calls that all fail with 403, but the login
        // destination must be pushed only once.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, R.id.loginActivity));
        assertEquals(R.id.loginActivity, nav.getCurrentDestination().getId());

        ((EditText) main.findViewById(R.id.login_phone_et)).setText("13800000001");
        main.findViewById(R.id.login_verify_code_tv).performClick();
        Host.settle();
        main.findViewById(R.id.login).performClick();
        // Waits for login to finish and for navigation to leave the login screen.
        Host.until(() -> nav.getCurrentDestination().getId() != R.id.loginActivity);
        Host.settle();
        // After login the user is back on the tab that failed, as user 1001.
        assertEquals(R.id.mineFragment, nav.getCurrentDestination().getId());
        assertEquals("1001", LoginHelper.INSTANCE.getUid());
    }

    @Test
    public void anErrorAnswerStillReachesTheCall() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // a Flutter page's proxied request that the server refuses (no Alipay account is bound): 400
        List<Object> answers = new ArrayList<>();
        Map<String, Object> req = new HashMap<>();
        req.put("path", "/trade/balance/auto-withdraw");
        req.put("parameters", Collections.singletonMap("channel", "Ali"));
        // The request goes through the Flutter method channel's "request" method, with a path and
        // a parameters map, and each reply is added to answers.
        assertTrue(MethodChannel.invokeFromDart("tech.evmeto.kuril_flutter/method", "request", req, answers::add));
        Host.until(() -> !answers.isEmpty());
        assertEquals(List.of("null"), answers); // the app's answer for an error status: no body
        assertTrue(ShadowToast.showedToast("请先绑定支付宝"));
    }
}
