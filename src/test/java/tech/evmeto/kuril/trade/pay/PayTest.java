/*
 * Drives the app's payment flows end to end under Robolectric against the in-process test backend
 * reached through TestApp.backend.state. Each test launches the app, logs in by phone, and opens
 * the pay sheet from a product's buy button or from the Flutter pay route. It then asserts on the
 * order, transaction and balance records the backend holds. The private helpers share the pattern
 * of polling with Host.until for an asynchronous UI or network result. Intents are read from the
 * application shadow's started-activity queue, so each one must be consumed before the next route
 * is checked.
 */
package tech.evmeto.kuril.trade.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.trade.pay.AlipayActivity;
import tech.evmeto.kuril.module.trade.pay.FlutterPayContainerActivity;
import tech.evmeto.kuril.network.RetrofitRequest;
import tech.evmeto.kuril.network.RetrofitRequestGO;
import tech.evmeto.kuril.utils.router.KurilRouter;
import tech.evmeto.kuril.wxapi.WXPayEntryActivity;

/** Paying with the balance, WeChat Pay and Alipay, the Flutter-hosted trade pages, and the pay rules:
 *  the channel choice with a too-low balance, the PayModel status check, an unpaid result left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** The pay sheet shown after the given dialog, once it shows the balance. */
    private static Dialog paySheet(Dialog before) {
        // Waits for a dialog other than before that is showing and whose balance radio text
        // contains the currency sign, which only appears once the balance has loaded; before may
        // be null, as in the equal-balance test.
        Host.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_pay_chaowanzu_rb)).getText().toString().contains("¥"));
        // Re-reads the latest dialog rather than capturing it in the lambda, since the wait only
        // ensures it now meets the condition.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Peeking first lets the wait poll without consuming the intent; getNextStartedActivity then
     * removes it, so a second call sees the next launch.
     */
    private static Intent nextStarted() {
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the flash-buy tab of an SPU and taps its original-price buy, which opens the pay sheet. */
    private static Dialog openPaySheet(Activity main, String spuId, String priceLabel) {
        // The position query parameter selects the tab on the product match page; navigation is
        // asynchronous, hence the settle and the wait for the price label.
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=" + spuId + "&position=4", null, null);
        Host.settle();
        Host.until(() -> Host.textView(main.getWindow().getDecorView(), priceLabel) != null);
        View buy = Host.textView(main.getWindow().getDecorView(), priceLabel);
        assertNotNull("no " + priceLabel + " on the flash-buy tab", buy);
        // Remembered so paySheet can tell the sheet opened by this click from any earlier dialog
        // still reported as the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        buy.performClick();
        Dialog sheet = paySheet(before);
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /**
     * Returns the last matching order in the map's iteration order, or null when the buyer has
     * none; the low-balance and WeChat tests poll on that null.
     */
    private static JsonObject lastOrderOf(String buyer) {
        JsonObject last = null;
        for (JsonObject o : TestApp.backend.state.orders.values())
            if (buyer.equals(o.get("buyerId").getAsString())) last = o;
        return last;
    }

    private static double balance(String uid) {
        // A uid with no balance entry makes get return null and the chained call throw
        // NullPointerException.
        return TestApp.backend.state.balances.get(uid).get("total").getAsDouble();
    }

    private static String status(JsonObject order) {
        return order.get("status").getAsString();
    }

    private static String txStatus(JsonObject order) {
        // Finds the transaction by the order's tradeNo, so the order must already carry one.
        return TestApp.backend.state.transactions.get(order.get("tradeNo").getAsString()).get("status").getAsString();
    }

    @Test
    public void payingWithBalanceSucceedsAndLowersTheBalance() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        Dialog sheet = openPaySheet(main, "2001", "¥59元");
        RadioButton wallet = sheet.findViewById(R.id.choose_pay_chaowanzu_rb);
        // User 1001's balance of 500 covers the 59 price, so the balance option is enabled and
        // preselected.
        assertEquals("千岛余额：¥500", wallet.getText().toString());
        assertTrue(wallet.isEnabled());
        assertTrue(wallet.isChecked());
        sheet.findViewById(R.id.choose_pay_pay_tv).performClick();
        Host.until(() -> !sheet.isShowing());
        JsonObject order = lastOrderOf("1001");
        assertEquals("BALANCE_PAY", order.get("paidMethod").getAsString());
        assertEquals("PAID", status(order));
        assertEquals("SUCCESS", txStatus(order));
        // 500 minus the 59 price leaves 441.
        assertEquals(441.0, balance("1001"), 0.001);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void flutterTradePagesOpenInTheContainerWithTheirUrl() {
        Activity main = Host.launch().get();
        // Each row holds the route, the URL the Flutter container should receive, a parameter key
        // and its expected value; the wallet route has no query, yet its params must carry
        // isWechatAuthed set to false.
        String[][] routes = {
                {"/pages-market/products/publish/spu-first-c2c?spuId=2001", "pages-market/products/publish/spu-first-c2c", "spuId", "2001"},
                {"/pages-auction/publish/index?spuId=2003", "pages-auction/publish/index", "spuId", "2003"},
                {"/pages-market/orders/list?listType=sell", "pages-market/orders/list", "listType", "sell"},
                {"/pages-market/orders/detail?orderId=77", "pages-market/orders/detail", "orderId", "77"},
                {"/pages-market/wallet/index", "pages-market/wallet/index", "isWechatAuthed", "false"},
                {"/modules/pages/address/list?editable=true", "modules/pages/address/list", "editable", "true"},
        };
        for (String[] r : routes) {
            KurilRouter.INSTANCE.navigate(r[0], null, null);
            Intent next = nextStarted();
            // The route is the assertion message so a failure names the row that broke.
            assertEquals(r[0], BoostFlutterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(r[1], next.getStringExtra(BoostFlutterActivity.EXTRA_URL));
            // The params extra is read as a serializable Map and looked up by the row's key.
            assertEquals(r[0], r[3], ((Map<?, ?>) next.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get(r[2]));
        }
        // Pages without parameters only check that the URL is the path without its leading slash
        // and that the built container shows that URL first among its visible texts.
        for (String page : new String[]{"/pages-market/coupons/mine", "/pages-me/settings/seller", "/modules/pages-echobox/deliver/index"}) {
            KurilRouter.INSTANCE.navigate(page, null, null);
            Intent next = nextStarted();
            assertEquals(page.substring(1), next.getStringExtra(BoostFlutterActivity.EXTRA_URL));
            Activity container = Robolectric.buildActivity(BoostFlutterActivity.class, next).setup().get();
            assertTrue(Host.visibleTexts(container).get(0).startsWith(page.substring(1)));
        }
        // publishing an auction with no SPU picks one in the search first
        Session.login(main, "13800000002");
        // With no spuId the auction publish route goes to the search screen instead of a Flutter
        // page, tagged with a purpose argument.
        KurilRouter.INSTANCE.navigate("/pages-auction/publish/index", null, null);
        Host.until(() -> KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId() == R.id.searchFragment);
        assertEquals(R.id.searchFragment, KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId());
        assertEquals("search_publish_auction",
                KurilRouter.INSTANCE.getNavController().getCurrentBackStackEntry().getArguments().getString("purpose"));
    }

    /** Rules: a balance below the price disables the balance and chooses WeChat Pay; the WeChat order is left unpaid;
     *  a pay answer with a non-zero status (the Flutter pay page paying it from a balance that is too low) is no success. */
    @Test
    public void lowBalanceChoosesWeChatAndAFailedPayStatusIsNoSuccess() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000005");
        Dialog sheet = openPaySheet(main, "2001", "¥59元");
        RadioButton wallet = sheet.findViewById(R.id.choose_pay_chaowanzu_rb);
        // 35 is below the 59 price, so the balance option is disabled and WeChat Pay is chosen
        // instead.
        assertEquals("千岛余额：¥35", wallet.getText().toString());
        assertFalse(wallet.isEnabled());
        assertTrue(((RadioButton) sheet.findViewById(R.id.choose_pay_wechat_rb)).isChecked());
        sheet.findViewById(R.id.choose_pay_pay_tv).performClick();
        // The WeChat order is created asynchronously; settling afterwards lets its remaining
        // callbacks run before the records are read.
        Host.until(() -> lastOrderOf("1005") != null);
        Host.settle();
        JsonObject order = lastOrderOf("1005");
        assertEquals("WECHAT_PAY", order.get("paidMethod").getAsString());
        assertEquals("NOT_PAY", status(order));
        assertEquals("NOT_PAY", txStatus(order));
        // Choosing WeChat Pay leaves the 35 balance untouched.
        assertEquals(35.0, balance("1005"), 0.001);

        // the Flutter order page opens the pay sheet for this order (with a price the balance covers)
        KurilRouter.INSTANCE.navigate("/pages-market/pay?id=" + order.get("id").getAsString() + "&price=1&info=x", null, null);
        Intent next = nextStarted();
        assertEquals(FlutterPayContainerActivity.class.getName(), next.getComponent().getClassName());
        Activity container = Robolectric.buildActivity(FlutterPayContainerActivity.class, next).setup().get();
        // The first sheet is passed as before so the wait finds the sheet the container opens.
        Dialog paySheet = paySheet(sheet);
        assertTrue(((RadioButton) paySheet.findViewById(R.id.choose_pay_chaowanzu_rb)).isChecked());
        paySheet.findViewById(R.id.choose_pay_pay_tv).performClick();
        Host.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // On failure the sheet stays open and the container keeps running, so the buyer can retry;
        // the order and balance stay unchanged.
        assertTrue(paySheet.isShowing());
        assertFalse(container.isFinishing());
        assertEquals("NOT_PAY", status(order));
        assertEquals(35.0, balance("1005"), 0.001);
    }

    /** Rules: Alipay answering unpaid (cancelled) leaves the order unpaid; answering paid is checked with the server's
     *  transaction before it counts. */
    @Test
    public void alipayUnpaidStaysUnpaidAndPaidIsConfirmedByTheTransaction() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        Dialog sheet = openPaySheet(main, "2001", "¥59元");
        ((RadioButton) sheet.findViewById(R.id.choose_pay_zhifubao_rb)).performClick();
        sheet.findViewById(R.id.choose_pay_pay_tv).performClick();
        Intent alipay = nextStarted();
        assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
        // Building the activity runs the Alipay step before any paid answer is arranged, which the
        // test expects to come back unpaid.
        Robolectric.buildActivity(AlipayActivity.class, alipay).setup();
        Host.until(() -> !sheet.isShowing());
        JsonObject unpaid = lastOrderOf("1001");
        assertEquals("ALI_PAY", unpaid.get("paidMethod").getAsString());
        assertEquals("NOT_PAY", status(unpaid));
        assertEquals("NOT_PAY", txStatus(unpaid));
        assertFalse(sheet.isShowing());
        // Alipay never touches the balance, so 500 remains.
        assertEquals(500.0, balance("1001"), 0.001);

        Dialog again = openPaySheet(main, "2001", "¥59元");
        ((RadioButton) again.findViewById(R.id.choose_pay_zhifubao_rb)).performClick();
        again.findViewById(R.id.choose_pay_pay_tv).performClick();
        alipay = nextStarted();
        // Read after the second click, so this is the new order and not the unpaid one from the
        // first attempt.
        JsonObject order = lastOrderOf("1001");
        // the buyer pays in the cashier; Alipay tells the server
        PayTask.answerPaid();
        // Both the SDK answer and the server transaction are set to paid before the AlipayActivity
        // below is built, so the check against the transaction can pass.
        assertTrue(TestApp.backend.state.markPaid(order.get("tradeNo").getAsString()));
        Robolectric.buildActivity(AlipayActivity.class, alipay).setup();
        Host.until(() -> !again.isShowing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isShowing());
        assertEquals("PAID", status(order));
        // The earlier unpaid order stays unpaid; only the second order is marked paid.
        assertEquals("NOT_PAY", status(unpaid));
        assertEquals(500.0, balance("1001"), 0.001);
    }

    /** WeChat's answer to a payment reaches the pay sheet through WXPayEntryActivity; the transaction is checked. */
    @Test
    public void weChatPaidIsConfirmedByTheTransaction() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000005");
        Dialog sheet = openPaySheet(main, "2001", "¥59元");
        sheet.findViewById(R.id.choose_pay_pay_tv).performClick();
        // the app has asked for WeChat's pay data (no request in flight, none waiting on the main thread)
        Host.until(() -> lastOrderOf("1005") != null
                && RetrofitRequestGO.INSTANCE.getClient().dispatcher().runningCallsCount() == 0
                && RetrofitRequest.INSTANCE.getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        // Read only once the app is idle, so this is the order whose pay data was just requested.
        JsonObject order = lastOrderOf("1005");
        // The server transaction is marked paid before WeChat's answer arrives, since the answer
        // alone is checked against it.
        assertTrue(TestApp.backend.state.markPaid(order.get("tradeNo").getAsString()));
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The activity is only created, not fully set up, and onResp is called directly with a
        // successful PayResp to stand in for WeChat's callback.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        Host.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PAID", status(order));
    }

    /** Rule: a balance equal to the price covers it, so the balance stays enabled and chosen. */
    @Test
    public void aBalanceEqualToThePriceCanPay() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000005");
        // A price of 35 equals user 1005's balance of 35, the boundary the rule covers.
        KurilRouter.INSTANCE.navigate("/pages-market/pay?id=1&price=35&info=x", null, null);
        Robolectric.buildActivity(FlutterPayContainerActivity.class, nextStarted()).setup();
        // No earlier dialog exists, so null is passed as before.
        RadioButton wallet = paySheet(null).findViewById(R.id.choose_pay_chaowanzu_rb);
        assertTrue(wallet.isEnabled());
        assertTrue(wallet.isChecked());
    }
}
