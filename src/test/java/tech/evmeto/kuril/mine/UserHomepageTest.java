/*
 * Drives user 1003's homepage, opened by route while user 1001 is logged in: the profile and
 * on-sale list, selecting products to see the count and total, and the buy checks. The buy checks
 * are mixing physical goods with box-machine direct shipping, and a total over 10000. A further
 * test makes sure my own homepage does not show the previously viewed user. row and shows search
 * the view tree by visible text and are shared with other tests in this package.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Another user's homepage opened by its route, its on-sale tab and the buy checks (total limit, no mixing);
 *  my own homepage after it. */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageTest {
    /** The child of a list (RecyclerView) whose subtree shows the given text. */
    static View row(ViewGroup list, String text) {
        // Only children that are currently laid out are searched, so a row that is off screen is
        // not found and the lookup fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View v, String text) {
        // Depth-first search. contentEquals compares the characters of the displayed text, so
        // styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Activity openSellerPage() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-common/self-home-page/index?userId=1003", null, null);
        Host.settle();
        return main;
    }

    private void pick(Activity main, String name) {
        // Tapping a product's image selects it for the buy bar.
        row(main.findViewById(R.id.user_prd_list), name).findViewById(R.id.user_prd_item_img).performClick();
        Host.settle();
    }

    @Test
    public void showsTheUserAndTheirProductsOnSale() {
        Activity main = openSellerPage();
        assertTrue(Host.visibleTexts(main).contains("恐龙爱好者"));
        pick(main, "猛兽匣 霸王龙");
        assertEquals("1个共计", ((TextView) main.findViewById(R.id.user_prd_total_count)).getText().toString());
        // With one selected product, the bar shows a count of 1 and that product's price as the
        // total.
        assertEquals("￥120.0", ((TextView) main.findViewById(R.id.user_total_price)).getText().toString());
    }

    /** After another user's homepage, my own homepage (from Mine) shows me, not the user seen before. */
    @Test
    public void ownHomepageAfterAnotherUsersShowsMe() {
        // The rename gives user 1003 a name that can only come from that user's page.
        TestApp.backend.state.users.get("1003").addProperty("nickName", "夜航船");
        Activity main = openSellerPage();
        assertTrue(Host.visibleTexts(main).contains("夜航船"));
        main.onBackPressed();
        Host.settle();
        MineTabTest.openMine(main);
        main.findViewById(R.id.constraintLayout).performClick();
        // the header as the page first draws it, before the look-up of my profile has answered
        for (int i = 0; i < 50 && main.findViewById(R.id.tv_nickname) == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotEquals("夜航船", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        Host.until(() -> "小林收藏室".contentEquals(((TextView) main.findViewById(R.id.tv_nickname)).getText()));
        assertEquals("小林收藏室", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void buyRefusesMixedSourcesAndTotalsOver10000() {
        Activity main = openSellerPage();
        pick(main, "Molly 白羊座");
        // The two picks come from different sources, which the buy check refuses with the mixing
        // toast.
        pick(main, "猛兽匣 霸王龙");
        main.findViewById(R.id.user_home_buy).performClick();
        Host.settle();
        assertEquals("实体商品和盒机直发不可一起购买", ShadowToast.getTextOfLatestToast());

        // Raising product 3002 above 10000 and reopening the route reloads the list, so the new
        // price is used in the total check.
        TestApp.backend.state.products.get("3002").addProperty("price", 10001);
        KurilRouter.INSTANCE.navigate("/pages-common/self-home-page/index?userId=1003", null, null);
        Host.settle();
        pick(main, "Molly 白羊座");
        main.findViewById(R.id.user_home_buy).performClick();
        Host.settle();
        assertEquals("商品总价不能大于 10000 元", ShadowToast.getTextOfLatestToast());
    }
}
