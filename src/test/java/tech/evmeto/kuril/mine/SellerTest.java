package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.util.Map;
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
        KurilRouter.INSTANCE.navigate("/pages-me/users/toy", null, null);
        Host.settle();
        // what the search screen opened with purpose search_add_toy_drawer posts on a pick
        LiveEventBus.get("search_add_toy_drawer", String.class).post("2001");
        Host.settle();
        assertTrue(drawerItem("1001", "2001") != null);
        assertTrue(Host.visibleTexts(main).contains("Molly 白羊座"));
        main.findViewById(R.id.toy_drawer_edit_tv).performClick();
        Host.settle();
        UserHomepageTest.row(main.findViewById(R.id.toy_drawer_rv_list), "Molly 白羊座")
                .findViewById(R.id.toy_drawer_delete_iv).performClick();
        Host.settle();
        assertEquals(null, drawerItem("1001", "2001"));
        assertFalse(Host.visibleTexts(main).contains("Molly 白羊座"));
    }

    /** A toy picked in the search's 全部 list opens the product's publish page, as from the category picker. */
    @Test
    public void sellingBoardAddsAToyPickedInTheSearchResults() {
        SearchTest.addToy("2984");
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_yikoujia_rl).performClick();
        Host.settle();
        main.findViewById(R.id.add_iv).performClick();
        Host.settle();
        SearchTest.submit(main, "小熊");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SearchTest.pickFirst(main, R.id.search_all_spu_count_rv);
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages-market/products/publish/spu-first-c2c", next.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        assertEquals("2984", ((Map<?, ?>) next.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("spuId"));
    }

    @Test
    public void sellingBoardLinksToSellerSettingsThatSave() {
        Activity main = Host.launch().get();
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
        assertEquals("12", ((EditText) settings.findViewById(R.id.seller_settings_delivery_price_et)).getText().toString());
        ((EditText) settings.findViewById(R.id.seller_settings_delivery_price_et)).setText("8");
        ((EditText) settings.findViewById(R.id.seller_settings_trade_explanation_et)).setText("周末统一发货");
        settings.findViewById(R.id.seller_settings_save_tv).performClick();
        Host.settle();
        JsonObject saved = TestApp.backend.state.settings.get("1002");
        assertEquals("8", saved.getAsJsonObject("expressStrategy").get("defaultFee").getAsString());
        assertEquals("周末统一发货", saved.get("saleDescription").getAsString());
    }
}
