package tech.evmeto.kuril.trade.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.NaviMainDirections;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.trade.auction.myAuction.MyAuctionViewModel;
import tech.evmeto.kuril.network.RetrofitRequestGO;
import tech.evmeto.kuril.network.SimpleSpuInfoModel;
import tech.evmeto.kuril.search.SearchTest;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The flash sale, the auction list, my auctions, and the rules of the auction sort/status pairs and of
 *  the filters a list starts from.
 *  No route of the code reaches the native auction detail or the native publish screen (KurilRouter
 *  sends /auction/detail to the web view and both publish routes to Flutter, see PayTest); their tests take the nav
 *  graph's own actions (NaviMainDirections). */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {
    @Before
    public void resetSharedTab() {
        // My auctions keeps its tab on a companion object, reset when its screen is destroyed; Robolectric runs every
        // test in one process without destroying the last test's screens.
        MyAuctionViewModel.Companion.setTYPE("joining");
    }

    /** Taps the shown text, as a finger would: the nearest clickable view around it takes the tap. */
    static void tap(View root, String text) {
        View v = Host.textView(root, text);
        if (v == null) {
            Host.until(() -> Host.textView(root, text) != null);
            v = Host.textView(root, text);
        }
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Host.settle();
    }

    /** Waits for the rows of the shown list to read as wanted, then checks them. */
    static void expectRows(List<String> want, Activity a, int listId, int id) {
        Host.until(() -> want.equals(column(a.findViewById(listId), id)));
        assertEquals(want, column(a.findViewById(listId), id));
    }

    static void expectShown(Activity a, String... texts) {
        Host.until(() -> Host.visibleTexts(a).containsAll(Arrays.asList(texts)));
        assertTrue(Host.visibleTexts(a).toString(), Host.visibleTexts(a).containsAll(Arrays.asList(texts)));
    }

    /** The texts of one view id in each shown row of a list, top to bottom. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static int dest() {
        return KurilRouter.INSTANCE.getNavController().getCurrentDestination().getId();
    }

    private static Bundle args() {
        return KurilRouter.INSTANCE.getNavController().getCurrentBackStackEntry().getArguments();
    }

    @Test
    public void flashSaleTabsSortsAndWishListFilter() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-consignment/flash-sale/index", null, null);
        Host.settle();
        expectShown(main, "全部", "泡泡玛特", "52TOYS", "百元以下", "官方仓", "心愿单", "最新降价", "在售最多", "7日销量");
        expectRows(Arrays.asList("猛兽匣 霸王龙", "Molly 白羊座"), main, R.id.flash_recycler, R.id.flash_title);
        tap(main.findViewById(R.id.flash_stack_label), "7日销量");
        expectRows(Arrays.asList("Molly 白羊座", "猛兽匣 霸王龙"), main, R.id.flash_recycler, R.id.flash_title);
        tap(main.findViewById(R.id.flash_tab_layout), "心愿单");
        expectRows(Arrays.asList("猛兽匣 霸王龙"), main, R.id.flash_recycler, R.id.flash_title);
        ((RecyclerView) main.findViewById(R.id.flash_recycler)).getChildAt(0).performClick();
        Host.until(() -> dest() == R.id.spuDetailFragment);
        assertEquals(R.id.spuDetailFragment, dest());
        assertEquals("2006", args().getString("spuId"));
        assertEquals(4, args().getInt("position"));
    }

    @Test
    public void auctionListTabsSortsAndItemOpensWebDetail() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/pages-auction/list/index", null, null);
        Host.settle();
        expectShown(main, "全部", "泡泡玛特", "52TOYS", "积木", "最近结拍", "最新发布", "最低价格", "最多竞价", "最近成交");
        // ending soonest first
        expectRows(Arrays.asList("霸王龙，已拆，配件齐全", "星空隐藏款，全新未拆，支持验货"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.auction_stack_label), "最多竞价");
        expectRows(Arrays.asList("星空隐藏款，全新未拆，支持验货", "霸王龙，已拆，配件齐全"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.auction_tab_layout), "52TOYS");
        expectRows(Arrays.asList("霸王龙，已拆，配件齐全"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        ((RecyclerView) main.findViewById(R.id.auction_rv_list)).getChildAt(0).performClick();
        Host.until(() -> dest() == R.id.webFragment);
        assertEquals(R.id.webFragment, dest());
        assertTrue(args().getString("url"), args().getString("url").contains("/auction/detail?auctionId=8002&pkg=1006"));
    }

    /** Publishing an auction from the list: a toy picked in the search's 玩具 list opens the auction's publish page,
     *  as from the category picker. */
    @Test
    public void aToyPickedInTheSearchResultsOpensTheAuctionPublishPage() {
        SearchTest.addToy("2985");
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-auction/list/index", null, null);
        Host.settle();
        main.findViewById(R.id.auction_create_tv).performClick();
        Host.settle();
        SearchTest.submit(main, "小熊");
        main.findViewById(R.id.search_all_spu_more_tv).performClick();
        Host.settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SearchTest.pickFirst(main, R.id.search_spu_rv);
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages-auction/publish/index", next.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        assertEquals("2985", ((Map<?, ?>) next.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("spuId"));
    }

    @Test
    public void myAuctionsJoinedFollowedNotWonWithBearerToken() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mineFragment);
        Host.settle();
        Host.until(() -> main.findViewById(R.id.mine_auction_ll) != null);
        main.findViewById(R.id.mine_auction_ll).performClick();
        Host.until(() -> dest() == R.id.myAuctionFragment);
        assertEquals(R.id.myAuctionFragment, dest());
        // the Go API client holds no session cookie: these lists are the user's only through the Bearer token
        assertTrue(RetrofitRequestGO.INSTANCE.getClient().cookieJar().loadForRequest(HttpUrl.get(TestApp.backend.gapiBase)).isEmpty());
        assertTrue(TestApp.backend.state.sessions.containsKey(LoginHelper.INSTANCE.getToken()));
        expectRows(Arrays.asList("星空隐藏款，全新未拆，支持验货"), main, R.id.my_auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.my_auction_tab_layout), "我订阅的");
        expectRows(Arrays.asList("星空隐藏款，全新未拆，支持验货", "花店，拼过一次"), main, R.id.my_auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.my_auction_tab_layout), "未竞得");
        expectRows(Arrays.asList("花店，拼过一次"), main, R.id.my_auction_rv_list, R.id.auction_name_tv);
    }

    /** Rule: each sort label carries its status: "最近成交" lists dealt auctions only, and the open sorts after it list
     *  open auctions again (not the dealt ones with a new order). */
    @Test
    public void auctionSortLabelsCarryTheirStatus() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/pages-auction/list/index", null, null);
        Host.settle();
        tap(main.findViewById(R.id.auction_tab_layout), "积木");
        tap(main.findViewById(R.id.auction_stack_label), "最近成交");
        expectRows(Arrays.asList("花店，拼过一次"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.auction_tab_layout), "全部");
        expectRows(Arrays.asList("花店，拼过一次"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.auction_stack_label), "最新发布");
        // newest first, the finished auction gone
        expectRows(Arrays.asList("星空隐藏款，全新未拆，支持验货", "霸王龙，已拆，配件齐全"), main, R.id.auction_rv_list, R.id.auction_name_tv);
        tap(main.findViewById(R.id.auction_stack_label), "最低价格");
        expectRows(Arrays.asList("霸王龙，已拆，配件齐全", "星空隐藏款，全新未拆，支持验货"), main, R.id.auction_rv_list, R.id.auction_name_tv);
    }

    /** Rule: a list opened again shows what its marked first tab and first sort label stand for, not the filters
     *  picked on the last visit (they live on companion objects). */
    @Test
    public void reopenedListsFollowTheirMarkedTabAndSort() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-consignment/flash-sale/index", null, null);
        Host.settle();
        tap(main.findViewById(R.id.flash_stack_label), "7日销量");
        tap(main.findViewById(R.id.flash_tab_layout), "心愿单");
        KurilRouter.INSTANCE.getNavController().popBackStack();
        KurilRouter.INSTANCE.navigate("/pages-consignment/flash-sale/index", null, null);
        Host.settle();
        expectRows(Arrays.asList("猛兽匣 霸王龙", "Molly 白羊座"), main, R.id.flash_recycler, R.id.flash_title);

        KurilRouter.INSTANCE.navigate("/pages-auction/list/index", null, null);
        Host.settle();
        tap(main.findViewById(R.id.auction_tab_layout), "52TOYS");
        tap(main.findViewById(R.id.auction_stack_label), "最近成交");
        KurilRouter.INSTANCE.getNavController().popBackStack();
        KurilRouter.INSTANCE.navigate("/pages-auction/list/index", null, null);
        Host.settle();
        expectRows(Arrays.asList("霸王龙，已拆，配件齐全", "星空隐藏款，全新未拆，支持验货"), main, R.id.auction_rv_list, R.id.auction_name_tv);
    }

    /** The native detail's reserve line tells whether the current price is above the reserve. */
    @Test
    public void nativeAuctionDetailTellsThePriceIsBelowTheReserve() {
        TestApp.backend.state.auctions.get("8002").addProperty("reserve_price", 120); // current price 85
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.getNavController().navigate(NaviMainDirections.Companion.toAuctionDetailFragment("8002"));
        Host.until(() -> main.findViewById(R.id.reserve_price_tv) != null
                && ((TextView) main.findViewById(R.id.reserve_price_tv)).getText().length() > 0);
        assertEquals("（未超过保留价）", ((TextView) main.findViewById(R.id.reserve_price_tv)).getText().toString());
    }

    /** A native auction publish sends its SPU and reserve; with no deposit it opens at once, not held for review. */
    @Test
    public void nativeAuctionPublishSendsSpuAndReserveAndOpensWithoutDeposit() throws Exception {
        Activity main = Host.launch().get();
        Session.login(main, "13800000005");
        KurilRouter.INSTANCE.getNavController().navigate(NaviMainDirections.Companion.navPublishProduct(
                new SimpleSpuInfoModel("2004", "Dimoo 小鹿", "", "102", "Dimoo"), 1));
        Host.settle();
        main.findViewById(R.id.publish_product_hejizhifa).performClick();
        main.findViewById(R.id.publish_product_weichaidai).performClick();
        ((EditText) main.findViewById(R.id.publish_product_start_price_et)).setText("120");
        main.findViewById(R.id.publish_product_reserve_switch).performClick();
        ((EditText) main.findViewById(R.id.publish_product_lowest_price_et)).setText("260");
        main.findViewById(R.id.publish_product_5).performClick();
        ((EditText) main.findViewById(R.id.publish_product_content_et)).setText("小鹿一只，盒有压痕");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.publish_product_add_image_iv).performClick();
        Host.settle();
        File photo = new File(main.getCacheDir(), "deer.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/png");
        media.setWidth(30);
        media.setHeight(40);
        PictureSelectionConfig.listener.onResult(List.of(media)); // the gallery's "done"
        Host.settle();
        main.findViewById(R.id.publish_product_publish_tv).performClick();
        JsonObject[] made = {null};
        Host.until(() -> {
            for (JsonObject a : TestApp.backend.state.auctions.values())
                if ("小鹿一只，盒有压痕".equals(a.get("description").getAsString())) made[0] = a;
            return made[0] != null;
        });
        assertEquals("2004", made[0].get("spu_id").getAsString());
        assertEquals(260.0, made[0].get("reserve_price").getAsDouble(), 0);
        assertEquals(1, made[0].get("review_status").getAsInt()); // open, not pending
    }
}
