package tech.evmeto.kuril.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Phone + SMS code login, then the session set-up (LoginHelper fields, the Me row in Room). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Test
    public void logsInWithTheIssuedCodeAndSetsUpTheSession() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        assertEquals("1001", LoginHelper.INSTANCE.getUid());
        assertEquals("小林收藏室", LoginHelper.INSTANCE.getNickName());
        assertFalse(AppDatabase.Companion.getInstance(main).meDao().getAll().isEmpty());
    }

    /** Rule: a code request the server refuses (a malformed number) is not reported as sent. */
    @Test
    public void aRefusedCodeRequestIsNotReportedAsSent() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/login", null, null);
        Host.settle();
        ((EditText) main.findViewById(R.id.login_phone_et)).setText("138");
        main.findViewById(R.id.login_verify_code_tv).performClick();
        Host.settle();
        assertFalse(ShadowToast.showedToast("验证码发送成功"));
    }
}
