/*
 * Covers an SPU's page: its tabs, the wish toggle, posting a demand, and the flash-buy tab's sell,
 * cancel, recent-deal and buy actions. Each test routes to /pages-market/products/match with an
 * spuId and settles, then checks both the screen and the fake backend's state maps, and in one
 * test the Room wish_list table as well. The position query value picks the tab the page opens on:
 * position 4 lands on the flash-buy section. Replies that show a toast are awaited with awaitToast
 * rather than a single settle.
 */
package tech.evmeto.kuril.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.search.SearchTest;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** An SPU's detail (tabs, wish toggle, posting a demand) and its flash-buy tab (sell order, cancel,
 *  recent deals, original buy); then the rule of the wish toggle's local and remote state. */
@RunWith(RobolectricTestRunner.class)
public class SpuDetailTest {
    /** Settles until the given toast shows (a loaded machine may answer after the first quiet spell). */
    private static void awaitToast(String text) {
        // A toast can arrive after the first quiet spell, so the loop settles up to 40 times and
        // stops as soon as the latest toast matches. If it never matches, the assertion fails and
        // shows the last toast seen.
        for (int i = 0; i < 40 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) Host.settle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spuDetailWishesAndPostsADemand() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2001", null, null);
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("Molly 白羊座"));
        // The tab titles shown in order, plus the seller count for SPU 2001.
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("资料", "话题", "帖子", "商品", "闪购", "求购", "2人在卖")));

        main.findViewById(R.id.spu_detail_wish_list_tv).performClick();
        Host.settle();
        awaitToast("已添加至心愿单");
        // The wish is recorded on the backend under the user key 1001.
        assertTrue(TestApp.backend.state.wishLists.get("1001").contains("2001"));

        main.findViewById(R.id.spu_detail_more).performClick();
        Host.settle();
        // The "more" button opens a popup window rather than a dialog, so the demand item is
        // reached through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.spu_more_demand_tv).performClick();
        Host.settle();
        Dialog demand = ShadowDialog.getLatestDialog();
        ((EditText) demand.findViewById(R.id.demand_add_price_et)).setText("66");
        ((EditText) demand.findViewById(R.id.demand_add_remark_et)).setText("求一只白羊座");
        demand.findViewById(R.id.demand_add_confirm_tv).performClick();
        Host.settle();
        awaitToast("求购成功");
        JsonObject posted = null;
        // The new demand is found by its remark among all products, since its id is assigned by
        // the backend.
        for (JsonObject p : TestApp.backend.state.products.values())
            if ("求一只白羊座".equals(p.get("remark").getAsString())) posted = p;
        // A demand is stored as a product with status DEMAND, with the poster as sellerId and the
        // typed price parsed as a number.
        assertEquals("DEMAND", posted.get("status").getAsString());
        assertEquals("1001", posted.get("sellerId").getAsString());
        assertEquals("2001", posted.get("spuId").getAsString());
        assertEquals(66.0, posted.get("price").getAsDouble(), 0.001);
    }

    /** An SPU opened after another one's page has closed still loads its lists. */
    @Test
    public void theNextSpuLoadsItsTopicsAfterTheFirstPageHasClosed() {
        // Seeds a new toy 2986 and a topic that names only that toy, so the topic can show only if
        // the second page loads its own lists.
        SearchTest.addToy("2986");
        JsonObject topic = TestApp.backend.state.topics.get("6003").deepCopy();
        topic.addProperty("id", "6903");
        topic.addProperty("title", "小熊养成记");
        topic.add("spuIds", com.google.gson.JsonParser.parseString("[\"2986\"]"));
        TestApp.backend.state.topics.put("6903", topic);
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2001", null, null);
        Host.settle();
        // Closes the first SPU page before the second is opened, which is the case this test
        // covers.
        main.onBackPressed();
        Host.settle();
        // position=1 opens the page on the second tab, 话题 in the order asserted in the first test.
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2986&position=1", null, null);
        Host.until(() -> Host.visibleTexts(main).contains("小熊养成记"));
        assertTrue(Host.visibleTexts(main).toString(), Host.visibleTexts(main).contains("小熊养成记"));
    }

    @Test
    public void flashBuySellsCancelsShowsDealsAndOpensThePayDialog() {
        // Seeds a finished TRADE at price 61 on product 4001, so the recent deals must show ¥61.
        TestApp.backend.state.onlineTransactions.put("4901", new com.google.gson.Gson().fromJson("{\"id\":\"4901\",\"action\":\"TRADE\","
                + "\"amount\":1,\"productId\":\"4001\",\"fromUserId\":\"1003\",\"toUserId\":\"1005\",\"price\":61,"
                + "\"createdAt\":\"2024-05-22T10:00:00.000Z\",\"updatedAt\":\"2024-05-22T10:00:00.000Z\"}", JsonObject.class));
        Activity main = Host.launch().get();
        // Logs in as the second test user, whose backend id is 1002 and who holds stock of this
        // SPU.
        Session.login(main, "13800000002");
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2001&position=4", null, null);
        Host.settle();
        // The selling section counts the items this user can still sell.
        assertEquals("我有1个可出售商品", ((TextView) main.findViewById(R.id.spu_shangou_selling_count_tv)).getText().toString());
        assertTrue(Host.visibleTexts(main).contains("¥61"));

        main.findViewById(R.id.spu_selling_sell_tv).performClick();
        Host.settle();
        Dialog sell = ShadowDialog.getLatestDialog();
        ((EditText) sell.findViewById(R.id.spu_shangou_create_order_price_et)).setText("58");
        sell.findViewById(R.id.spu_shangou_create_order_confirm_tv).performClick();
        Host.settle();
        awaitToast("挂单成功");
        JsonObject mine = null;
        // Finds the new order by owner 1002 and the price 58 entered in the dialog.
        for (JsonObject o : TestApp.backend.state.stockOrders.values())
            if ("1002".equals(o.get("ownerId").getAsString()) && o.get("price").getAsDouble() == 58.0) mine = o;
        assertEquals("4001", mine.get("productId").getAsString());
        assertEquals("AVAILABLE", mine.get("status").getAsString());

        // The seeded order priced ¥59 is order 4101, and its row's cancel button marks it CANCELED
        // on the backend.
        TagDetailTest.row(main.findViewById(R.id.spu_selling_orders_list_rv), "¥59")
                .findViewById(R.id.spu_selling_order_cancel_tv).performClick();
        Host.settle();
        awaitToast("取消成功");
        assertEquals("CANCELED", TestApp.backend.state.stockOrders.get("4101").get("status").getAsString());

        ((ViewGroup) main.findViewById(R.id.spu_shangou_box_list_rv)).findViewById(R.id.spu_shangou_goods_buy_tv).performClick();
        Host.settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(pay.findViewById(R.id.choose_pay_pay_tv).isShown());
    }

    @Test
    public void theWishToggleFollowsTheSpuShownAndKeepsRoomInStep() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // SPU 2003 starts in the wish list, so the first toggle removes it.
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2003", null, null);
        Host.settle();
        main.findViewById(R.id.spu_detail_wish_list_tv).performClick();
        Host.settle();
        awaitToast("已移除出心愿单");
        assertFalse(TestApp.backend.state.wishLists.get("1001").contains("2003"));

        // another SPU, not in the wish list: its toggle adds it, whatever the last SPU's state was
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2001", null, null);
        Host.settle();
        main.findViewById(R.id.spu_detail_wish_list_tv).performClick();
        Host.settle();
        awaitToast("已添加至心愿单");
        assertTrue(TestApp.backend.state.wishLists.get("1001").contains("2001"));
        java.util.List<String> local = new java.util.ArrayList<>();
        // Reads Room's wish_list table directly to check the local copy. The cursor is closed by
        // try-with-resources.
        try (Cursor c = AppDatabase.Companion.getInstance(main).getOpenHelper().getReadableDatabase().query("select spu_id from wish_list")) {
            while (c.moveToNext()) local.add(c.getString(0));
        }
        // The local table follows the backend both ways: 2001 added and 2003 removed.
        assertTrue(local.contains("2001"));
        assertFalse(local.contains("2003"));
    }

    /** Rule: a holder with no stock orders yet still gets the selling section, to sell what they hold. */
    @Test
    public void aHolderWithoutOrdersCanSell() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2008&position=4", null, null);
        Host.settle();
        // SPU 2008 has no stock orders from this user, yet the selling section still shows with
        // one sellable item.
        assertTrue(main.findViewById(R.id.spu_shangou_selling_ll).isShown());
        assertEquals("我有1个可出售商品", ((TextView) main.findViewById(R.id.spu_shangou_selling_count_tv)).getText().toString());
    }

    /** Back from another SPU's page opened on top of it, an SPU's page shows its own SPU again. */
    @Test
    public void backFromAnotherSpuThePageShowsItsOwnAgain() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2001", null, null);
        Host.settle();
        // A second SPU page is opened on top of the first.
        KurilRouter.INSTANCE.navigate("/pages-market/products/match?spuId=2003", null, null);
        Host.settle();
        main.onBackPressed();
        Host.settle();
        // After going back, the first page still shows SPU 2001 and not the last SPU loaded.
        assertEquals("Molly 白羊座", ((TextView) main.findViewById(R.id.spu_detail_name_tv)).getText().toString());
    }
}
