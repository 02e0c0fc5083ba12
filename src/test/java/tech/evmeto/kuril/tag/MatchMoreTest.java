/*
 * Drives the match-more flow from end to end against the fake backend in TestApp.backend.state,
 * which the tests seed before launching. Each test logs in, routes to a page with KurilRouter, and
 * calls Host.settle after every navigation or click so that the network replies and layouts land
 * before the next assertion. addSpu adds toys with cheap listings, and match opens the result list
 * for a set of picked names. Together they feed the header count and search-join tests, while the
 * last test checks the five-pick limit at both the grid and the search slot.
 */
package tech.evmeto.kuril.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.network.UserInfoModel;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.search.SearchTest;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Match more (pick SPUs of a category, then the sellers that have them) and a product's detail with
 *  its seller cached in Room; then the rule of the match-more limit of five SPUs. */
@RunWith(RobolectricTestRunner.class)
public class MatchMoreTest {
    @Test
    public void matchMorePicksSpusAndShowsTheSellersThatHaveThem() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/category/match-more?id=101", null, null);
        Host.settle();
        // The grid lists the SPUs of category 101 under its name, so this text proves the category
        // loaded before any row is tapped.
        assertTrue(Host.visibleTexts(main).contains("Molly 星座系列"));
        ViewGroup grid = main.findViewById(R.id.category_match_more_list_rv);
        TagDetailTest.row(grid, "Molly 白羊座").performClick();
        TagDetailTest.row(grid, "Molly 星空隐藏款").performClick();
        // The search button turns selected once at least one SPU is picked, so it shows the user
        // the search is ready.
        assertTrue(main.findViewById(R.id.category_match_more_search_tv).isSelected());
        main.findViewById(R.id.category_match_more_search_tv).performClick();
        Host.settle();
        // one row per seller of the picked SPUs, the cheapest first
        RecyclerView sellers = main.findViewById(R.id.category_match_more_result_list_rv);
        // The first row must be the cheapest listing, so ¥70 here fixes the result order.
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("恐龙爱好者", "已拆，仅拆袋确认", "¥70")));
        // A RecyclerView only lays out the rows in view, and visibleTexts only sees laid-out rows,
        // so the third seller must be scrolled in before its texts can be checked.
        sellers.scrollToPosition(2);
        Host.settle();
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("盲盒猎人", "盒卡完好，可小刀")));
        // This seller holds neither picked SPU, so its absence shows the result list is filtered
        // to the picks.
        assertFalse(Host.visibleTexts(main).contains("积木搭建师"));
        TagDetailTest.row(sellers, "盲盒猎人").performClick();
        Host.settle();
        // Tapping a seller leaves the match page: the follow button appears and the results header
        // is gone.
        assertTrue(main.findViewById(R.id.fl_follow).isShown());
        assertTrue(Host.visibleTexts(main).contains("盲盒猎人"));
        assertFalse(Host.visibleTexts(main).contains("匹配结果"));
    }

    /** Adds the SPU 手作 小熊 to the category 101, on sale (cheapest of all) by the given sellers. */
    private static void addSpu(String id, String... sellers) {
        SearchTest.addToy(id);
        for (String seller : sellers) {
            JsonObject product = TestApp.backend.state.products.get("3001").deepCopy();
            product.addProperty("id", id + seller);
            product.addProperty("spuId", id);
            product.addProperty("sellerId", seller);
            // A price of 10 is lower than every seeded listing, so these rows sort first in the
            // results.
            product.addProperty("price", 10);
            TestApp.backend.state.products.put(id + seller, product);
        }
    }

    /** Opens the match of these SPUs of the category 101, picked on its grid. */
    private static Activity match(String... names) {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/category/match-more?id=101", null, null);
        Host.settle();
        // Each click toggles a pick, so a name passed twice is picked and then unpicked.
        for (String name : names) TagDetailTest.row(main.findViewById(R.id.category_match_more_list_rv), name).performClick();
        main.findViewById(R.id.category_match_more_search_tv).performClick();
        Host.settle();
        return main;
    }

    @Test
    public void theResultHeaderCountsTheSellers() {
        // Three sellers of one SPU should give a header count of three.
        addSpu("2983", "1003", "1004", "1005");
        Activity main = match("手作 小熊");
        // Host.until waits for the async count to arrive. The assertion that follows repeats the
        // check with the visible texts as its message, so a failure shows what was on screen.
        Host.until(() -> Host.visibleTexts(main).contains("3人在卖"));
        assertTrue(Host.visibleTexts(main).toString(), Host.visibleTexts(main).contains("3人在卖"));
    }

    /** A toy picked in the search's 玩具 list joins the match, as from the category picker. */
    @Test
    public void aToyPickedInTheSearchResultsJoinsTheMatch() {
        addSpu("2982", "1005");
        Activity main = match("Molly 白羊座");
        // The header is the first child of the outer results list, and it holds its own list under
        // the same id. Calling findViewById on that child returns the inner strip of picks, not
        // the outer list.
        RecyclerView picked = ((ViewGroup) main.findViewById(R.id.category_match_more_result_list_rv)).getChildAt(0)
                .findViewById(R.id.category_match_more_result_list_rv);
        // The strip's last adapter position is the "add" slot, which opens the search.
        picked.getLayoutManager().findViewByPosition(picked.getAdapter().getItemCount() - 1).performClick();  // "add"
        Host.settle();
        SearchTest.submit(main, "小熊");
        main.findViewById(R.id.search_all_spu_more_tv).performClick();
        Host.settle();
        // The pick is made from the full 玩具 list opened by the "more" link, not from the search's
        // summary.
        SearchTest.pickFirst(main, R.id.search_spu_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // the pick reaches the match as the search closes
        // 积木搭建师 is expected once the new toy's seller, added by addSpu above, joins the results.
        Host.until(() -> Host.visibleTexts(main).contains("积木搭建师"));
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("手作 小熊", "积木搭建师")));
    }

    @Test
    public void productDetailShowsTheListingAndCachesItsSeller() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/products/detail?productId=3001", null, null);
        Host.settle();
        // The detail page shows the price of product 3001 formatted with a yen sign and no
        // decimals.
        assertEquals("¥75", ((TextView) main.findViewById(R.id.product_detail_price_tv)).getText().toString());
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("盒卡完好，可小刀", "Molly 白羊座", "盲盒猎人", "Molly 星座系列")));
        UserInfoModel cached = null;
        // Scans every cached user for id 1002. If the seller was never cached, cached stays null
        // and the next line fails the test.
        for (UserInfoModel u : AppDatabase.Companion.getInstance(main).userInfoDao().getAll()) if ("1002".equals(u.getId())) cached = u;
        assertEquals("盲盒猎人", cached.getNickName());
        // Tapping the SPU block opens that SPU's page, which is recognised by its 闪购 tab.
        main.findViewById(R.id.product_detail_spu_info_rl).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("闪购"));
    }

    @Test
    public void atMostFiveSpusArePickedOrSearchedTogether() {
        // Adds three copies of SPU 2002 with ids 2091 to 2093, so the grid has six SPUs to pick.
        // They keep 2002's other fields and so show on the same grid.
        for (int i = 1; i <= 3; i++) {
            JsonObject copy = TestApp.backend.state.spus.get("2002").deepCopy();
            copy.addProperty("id", "209" + i);
            copy.addProperty("name", "Molly 星座 " + i);
            TestApp.backend.state.spus.put("209" + i, copy);
        }
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/category/match-more?id=101", null, null);
        Host.settle();
        ViewGroup grid = main.findViewById(R.id.category_match_more_list_rv);
        for (String name : new String[]{"Molly 白羊座", "Molly 金牛座", "Molly 星空隐藏款", "Molly 星座 1", "Molly 星座 2"})
            TagDetailTest.row(grid, name).performClick();
        // This is the sixth pick, so it must be refused with a toast and left unselected.
        TagDetailTest.row(grid, "Molly 星座 3").performClick();
        Host.settle();
        assertEquals("最多选5个", ShadowToast.getTextOfLatestToast());
        assertFalse(TagDetailTest.row(grid, "Molly 星座 3").findViewById(R.id.category_match_more_select_iv).isSelected());
        // Unpicking one SPU frees a slot, and the refused SPU can then be picked.
        TagDetailTest.row(grid, "Molly 星座 1").performClick();
        TagDetailTest.row(grid, "Molly 星座 3").performClick();
        assertTrue(TagDetailTest.row(grid, "Molly 星座 3").findViewById(R.id.category_match_more_select_iv).isSelected());

        main.findViewById(R.id.category_match_more_search_tv).performClick();
        Host.settle();
        // the header's strip of picked SPUs ends with the "add" slot, which would open the search
        RecyclerView picked = ((ViewGroup) main.findViewById(R.id.category_match_more_result_list_rv)).getChildAt(0)
                .findViewById(R.id.category_match_more_result_list_rv);
        // The strip holds five picks plus the "add" slot, so the slot's index is 5.
        int add = picked.getAdapter().getItemCount() - 1;
        assertEquals(5, add);
        // findViewByPosition returns null for a position that is not laid out, so the slot is
        // scrolled in first.
        picked.scrollToPosition(add);
        Host.settle();
        picked.getLayoutManager().findViewByPosition(add).performClick();
        Host.settle();
        // With five SPUs already in the match, the "add" slot only shows a toast and does not open
        // the search.
        assertEquals("最多只能同时搜索5款", ShadowToast.getTextOfLatestToast());
    }
}
