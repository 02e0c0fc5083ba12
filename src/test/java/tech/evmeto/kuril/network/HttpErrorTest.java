package tech.evmeto.kuril.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.utils.EnvironmentHelper;

/** Job 11: a 403 opens the login screen, another error status toasts the server's BaseResp message, no network is told. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {
    @Test
    public void errorsRouteToLoginOrToastTheServerMessage() {
        Activity main = Host.launch().get();
        EnvironmentHelper.INSTANCE.getViewModel().getMeInfo(); // no session: the server answers 403
        Host.settle();
        assertTrue(main.findViewById(R.id.login_phone_et).isShown());

        ((EditText) main.findViewById(R.id.login_phone_et)).setText("13800000001");
        main.findViewById(R.id.login_verify_code_tv).performClick();
        Host.settle();
        String wrong = "000000".equals(TestApp.backend.state.verifyCodes.get("13800000001")) ? "111111" : "000000";
        ((EditText) main.findViewById(R.id.login_code_et)).setText(wrong); // not the issued code: the server answers 400
        List<String> toasts = new ArrayList<>();
        LiveEventBus.get("toast", String.class).observeForever(toasts::add);
        main.findViewById(R.id.login).performClick();
        Host.settle();
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertEquals(List.of("验证码错误"), toasts); // once: the app's own event-bus receiver is the only one

        List<Boolean> noNetwork = new ArrayList<>();
        LiveEventBus.get("event_no_network", Boolean.class).observeForever(noNetwork::add);
        shadowOf((ConnectivityManager) main.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EnvironmentHelper.INSTANCE.getViewModel().getMeInfo();
        Host.settle();
        assertTrue(noNetwork.contains(true));
    }
}
