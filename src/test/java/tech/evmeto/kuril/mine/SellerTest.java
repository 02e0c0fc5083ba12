/*
 * Exercises the seller side of the Mine tab: adding to and deleting from the toy drawer, picking a
 * toy from the search to publish it, editing and saving seller settings, and paging through my
 * auctions. Each test launches the host, logs in a fixture user and drives the views. It then
 * checks the fake backend's state or the recorded intents. drawerItem reads the backend's product
 * map to find a drawer entry, and the search steps reuse SearchTest's helpers.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.mine.sellingAndToyDrawer.SellerSettingsActivity;
import tech.evmeto.kuril.search.SearchTest;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The selling board from the Mine tab, the toy drawer by its route, and seller settings. */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {
    /**
     * A toy-drawer entry is looked up as a product owned by the seller, for the given SPU and with
     * status OFF_SALE. The scan returns the first match, or null when there is none.
     */
    private static JsonObject drawerItem(String seller, String spu) {
        for (JsonObject p : TestApp.backend.state.products.values()) {
            if (seller.equals(p.get("sellerId").getAsString()) && spu.equals(p.get("spuId").getAsString())
                    && "OFF_SALE".equals(p.get("status").getAsString())) return p;
        }
        return null;
    }

    @Test
    public void toyDrawerAddsThroughTheSearchPickAndDeletes() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // Opens the toy drawer by its route, so no Mine-tab navigation is needed.
        KurilRouter.INSTANCE.navigate("/pages-me/users/toy", null, null);
        Host.settle();
        // what the search screen opened with purpose search_add_toy_drawer posts on a pick
        LiveEventBus.get("search_add_toy_drawer", String.class).post("2001");
        Host.settle();
        assertTrue(drawerItem("1001", "2001") != null);
        assertTrue(Host.visibleTexts(main).contains("Molly 白羊座"));
        // The delete icons are only tapped after edit mode is switched on, so the click on edit
        // comes first.
        main.findViewById(R.id.toy_drawer_edit_tv).performClick();
        Host.settle();
        UserHomepageTest.row(main.findViewById(R.id.toy_drawer_rv_list), "Molly 白羊座")
                .findViewById(R.id.toy_drawer_delete_iv).performClick();
        Host.settle();
        // Null means that no OFF_SALE product of seller 1001 for SPU 2001 remains.
        assertEquals(null, drawerItem("1001", "2001"));
        assertFalse(Host.visibleTexts(main).contains("Molly 白羊座"));
    }

    /** A toy picked in the search's 全部 list opens the product's publish page, as from the category picker. */
    @Test
    public void sellingBoardAddsAToyPickedInTheSearchResults() {
        // The toy is added to the backend before launch so that the search for 小熊 returns it.
        SearchTest.addToy("2984");
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_yikoujia_rl).performClick();
        Host.settle();
        main.findViewById(R.id.add_iv).performClick();
        Host.settle();
        SearchTest.submit(main, "小熊");
        // Drops the starts recorded so far, so the read below returns the activity that the pick
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SearchTest.pickFirst(main, R.id.search_all_spu_count_rv);
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages-market/products/publish/spu-first-c2c", next.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        // The publish page receives the picked SPU id through the params map.
        assertEquals("2984", ((Map<?, ?>) next.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("spuId"));
    }

    @Test
    public void sellingBoardLinksToSellerSettingsThatSave() {
        Activity main = Host.launch().get();
        // Seller 1002's fixtures have the two products checked below and a saved delivery fee.
        Session.login(main, "13800000002");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_yikoujia_rl).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("Molly 白羊座"));
        assertTrue(Host.visibleTexts(main).contains("Dimoo 小鹿"));
        main.findViewById(R.id.selling_seller_ll).performClick();
        Host.settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SellerSettingsActivity.class.getName(), next.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SellerSettingsActivity.class, next).setup().get();
        Host.settle();
        // 12 is the fee already stored for 1002 and loaded into the form.
        assertEquals("12", ((EditText) settings.findViewById(R.id.seller_settings_delivery_price_et)).getText().toString());
        ((EditText) settings.findViewById(R.id.seller_settings_delivery_price_et)).setText("8");
        ((EditText) settings.findViewById(R.id.seller_settings_trade_explanation_et)).setText("周末统一发货");
        settings.findViewById(R.id.seller_settings_save_tv).performClick();
        Host.settle();
        // Settings are saved by user id, with the fee nested under expressStrategy.defaultFee and
        // the text under saleDescription.
        JsonObject saved = TestApp.backend.state.settings.get("1002");
        assertEquals("8", saved.getAsJsonObject("expressStrategy").get("defaultFee").getAsString());
        assertEquals("周末统一发货", saved.get("saleDescription").getAsString());
    }

    /** My auctions on the selling board, below the ads header: each auction once as further pages load. */
    @Test
    public void myAuctionsListEachAuctionOnceAsPagesLoad() {
        // Fourteen copies of this auction are added: for i = 1 the id is "8611" and the
        // description is 拍品1, and for i = 14 they are "8624" and 拍品14. Each create_time is the
        // base time plus i, so no two are equal.
        JsonObject base = TestApp.backend.state.auctions.get("8001"); // seller 1002's
        for (int i = 1; i <= 14; i++) {
            JsonObject a = base.deepCopy();
            a.addProperty("auction_id", "86" + (10 + i));
            a.addProperty("description", "拍品" + i);
            a.addProperty("create_time", base.get("create_time").getAsLong() + i);
            TestApp.backend.state.auctions.put("86" + (10 + i), a);
        }
        Activity main = Host.launch().get();
        Session.login(main, "13800000002");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_yikoujia_rl).performClick();
        Host.settle();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Host.settle();
        assertTrue(main.findViewById(R.id.ad_iv).isShown());
        RecyclerView rv = main.findViewById(R.id.my_auction_list_rv);
        // Keyed by adapter position, so a row seen again on a later scroll overwrites its entry
        // instead of adding another, and the values come out in list order.
        Map<Integer, String> shown = new TreeMap<>();
        // The item count is read again on every pass, so pages that load while scrolling extend
        // the loop.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            Host.settle();
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView title = rv.getChildAt(i).findViewById(R.id.my_auction_title_tv);
                // Children without a title view, such as a header, are skipped.
                if (title != null) shown.put(rv.getChildAdapterPosition(rv.getChildAt(i)), title.getText().toString());
            }
        }
        List<String> titles = new ArrayList<>(shown.values());
        // Deduplicating through a LinkedHashSet keeps the first-seen order, so the two lists are
        // equal only when no title appears twice.
        assertEquals(titles.toString(), new ArrayList<>(new LinkedHashSet<>(titles)), titles);
        for (int i = 1; i <= 14; i++) assertTrue(titles.toString(), titles.contains("拍品" + i));
    }
}
