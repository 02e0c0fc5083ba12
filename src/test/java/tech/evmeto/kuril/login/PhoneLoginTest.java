package tech.evmeto.kuril.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.utils.helper.LoginHelper;

/** Jobs 6 and 8: phone + SMS code login, then the session set-up (LoginHelper fields, the Me row in Room). */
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
}
