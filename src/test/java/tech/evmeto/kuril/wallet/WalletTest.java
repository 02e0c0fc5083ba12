/*
 * Drives the signed-in user's wallet through the app's UI and a backend whose state the tests read
 * and write directly through TestApp.backend.state. Every test launches the host activity and logs
 * in with the same phone number, whose account 1001 starts with a total of 500. Each test then
 * acts through clicks, router navigation or method-channel calls made as the Dart side would make
 * them. Activity starts are read back from Robolectric's queue by started(), and openAliPay builds
 * the started AlipayActivity by hand so its auth step runs. The outcomes checked are toasts, shown
 * texts and balance fields in the backend state.
 */
package tech.evmeto.kuril.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alipay.sdk.app.AuthTask;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import tech.evmeto.kuril.module.trade.pay.AlipayActivity;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The Flutter wallet from Mine, my balance and its records, Alipay binding and withdrawal;
 *  then the withdrawal result statuses. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Returns the backend's balance object for the uid. The tests change it in place and then
     * expect the app's next requests to see that change.
     */
    private static JsonObject balance(String uid) {
        return TestApp.backend.state.balances.get(uid);
    }

    /**
     * Pops started-activity intents from Robolectric's queue until one names class c, and returns
     * that intent. Intents for other classes are dropped along the way, so a later call sees only
     * starts queued after the one found. When the queue runs empty, the loop ends and the test
     * fails with the class's simple name.
     */
    static Intent started(Class<?> c) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(c.getSimpleName() + " was not started");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** My balance (a destination no code navigates to), its Alipay button, and the Alipay app the auth string opens. */
    private static void openAliPay(Activity main) {
        KurilRouter.INSTANCE.getNavController().navigate(R.id.myBalanceFragment);
        Host.settle();
        main.findViewById(R.id.my_balance_withdraw_alipay).performClick();
        Host.settle();
        // The button only queues the Alipay activity's intent, and Robolectric does not create the
        // activity. It is built here from that intent and set up so its auth step runs. started()
        // fails the test if the button started no such activity.
        Robolectric.buildActivity(AlipayActivity.class, started(AlipayActivity.class)).setup();
        Host.settle();
    }

    @Test
    public void walletOpensFromMineAsFlutterPageWhoseRequestsTheAppAnswers() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mineFragment);
        Host.settle();
        // The balance tile on the Mine tab opens the wallet as a Flutter page. The intent carries
        // the page route in EXTRA_URL and the Alipay and WeChat binding flags as strings, both
        // "false" for a user with neither bound.
        main.findViewById(R.id.mine_balance_fl).performClick();
        Host.settle();
        Intent page = started(BoostFlutterActivity.class);
        assertEquals("pages-market/wallet/index", page.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        Map<?, ?> params = (Map<?, ?>) page.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS);
        assertEquals("false", params.get("isAlipayAuthed"));
        assertEquals("false", params.get("isWechatAuthed"));

        // the wallet page asks for the deposit back through the method channel
        balance("1001").addProperty("deposit", 50.0);
        List<Object> answers = new ArrayList<>();
        Map<String, Object> req = new HashMap<>();
        req.put("path", "/trade/balance/withdraw-deposit");
        // The call must be accepted. Its reply lands in answers, where the result is expected to
        // be a single empty string.
        assertTrue(MethodChannel.invokeFromDart("tech.evmeto.kuril_flutter/method", "request", req, answers::add));
        Host.settle();
        assertEquals(List.of(""), answers);
        assertEquals(0.0, balance("1001").get("deposit").getAsDouble(), 0);
        assertEquals(550.0, balance("1001").get("total").getAsDouble(), 0.001);
    }

    @Test
    public void myBalanceShowsTheTotalAndTheRecordsNewestFirst() {
        // Two records are appended to the backend's log list before the app opens, both with the
        // same createdAt. L2, added second, is expected on top. Each amount string comes back with
        // two decimals: 12.3 as 12.30 and -20 as -20.00.
        JsonArray logs = balance("1001").getAsJsonArray("logs");
        for (String[] l : new String[][]{{"L1", "12.3", "SELL", "3001"}, {"L2", "-20", "AUTO_WITHDRAW", "Ali"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l[0]);
            o.addProperty("amount", l[1]);
            o.addProperty("source", l[2]);
            o.addProperty("sourceId", l[3]);
            o.addProperty("status", "SUCCESS");
            o.addProperty("createdAt", "2024-06-01T08:00:00.000Z");
            logs.add(o);
        }
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.getNavController().navigate(R.id.myBalanceFragment);
        Host.settle();
        // The total stays 500.00 because the records were written only to the log list, not to the
        // total.
        assertEquals("500.00", text(main, R.id.balance_count_tv));
        RecyclerView records = main.findViewById(R.id.my_balance_rv);
        assertEquals(2, records.getAdapter().getItemCount());
        // The first row pairs the AUTO_WITHDRAW source with its label, the signed amount and the
        // sourceId exactly as written.
        assertTrue(Host.texts(records.getChildAt(0)).containsAll(List.of("提现", "-20.00", "Ali")));
        // Only rows that are laid out are children of a RecyclerView, so the second row is
        // scrolled into view before texts are read from the whole list.
        records.scrollToPosition(1);
        Host.settle();
        assertTrue(Host.texts(records).containsAll(List.of("售出", "12.30", "3001")));
    }

    @Test
    public void alipayBindsWithTheAuthCodeAndWithdrawsTheBalance() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // The auth code is queued before the flow starts. The bound Alipay user id checked below,
        // "ali-" plus the code, shows that this code reached the backend.
        AuthTask.answerAuthCode("AC-1001"); // the user authorises in the Alipay app
        openAliPay(main);
        assertEquals("500.00", text(main, R.id.balance_count_tv));
        // After returning from Alipay, the balance page is still shown, and its text field holds
        // the auth string.
        assertTrue(((EditText) main.findViewById(R.id.alipay_et)).getText().toString().startsWith("apiname=com.alipay.account.auth"));
        JsonObject bound = TestApp.backend.state.users.get("1001").getAsJsonArray("alipayUsers").get(0).getAsJsonObject();
        assertEquals("ali-AC-1001", bound.get("userId").getAsString());

        // With an Alipay account bound and a total of 500, one withdrawal takes the whole balance,
        // leaving 0.
        main.findViewById(R.id.my_balance_withdraw_tv).performClick();
        Host.settle();
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, balance("1001").get("total").getAsDouble(), 0);
    }

    /** Only PROCESSING and SUCCESS are toasted as results; a refusal shows the server's message instead. */
    @Test
    public void withdrawalResultStatuses() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        openAliPay(main); // the user leaves Alipay without authorising
        JsonObject user = TestApp.backend.state.users.get("1001");
        // No auth code was queued, so nothing is bound. The first withdrawal is refused, and the
        // total stays at 500.
        assertFalse(user.has("alipayUsers"));
        main.findViewById(R.id.my_balance_withdraw_tv).performClick();
        Host.settle();
        assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(500.0, balance("1001").get("total").getAsDouble(), 0);

        // The binding is then written straight into the user record rather than going through
        // Alipay again, so the next request finds an Alipay account.
        JsonObject ali = new JsonObject();
        ali.addProperty("userId", "ali-x");
        JsonArray alis = new JsonArray();
        alis.add(ali);
        user.add("alipayUsers", alis);
        balance("1001").addProperty("total", 1500.0); // above the automatic limit: reviewed first
        main.findViewById(R.id.my_balance_withdraw_tv).performClick();
        Host.settle();
        assertEquals("申请提现处理中", ShadowToast.getTextOfLatestToast());

        // A repeat request right after this one is refused, and its toast is the server's message
        // rather than a result status.
        main.findViewById(R.id.my_balance_withdraw_tv).performClick();
        Host.settle();
        assertEquals("没有可提现的余额", ShadowToast.getTextOfLatestToast());
    }
}
