/*
 * Tests the trade home tab and provides public helpers for reading the nav host's current fragment
 * and tab strips. current returns the fragment shown by the main navigation graph. tabs and
 * tabTitles read a strip's title views, and openTradeTab taps one by title. filterPages opens a
 * category page by title and taps each filter tab in turn. For each tab it reads the visible
 * filter fragment's list, keyed by that fragment's type, plus the page's hot-tag row under "head".
 */
package tech.evmeto.kuril.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.module.trade.detail.TradeDetailFragment;
import tech.evmeto.kuril.module.trade.filter.TradeDetailFilterFragment;

/** The trade home tab with its wish-list page, and a config-driven category page with each filter type. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {
    /** The fragment of the current destination of the main navigation graph. */
    public static Fragment current(Activity main) {
        // Assumes nav_host_fragment is a NavHostFragment and that the activity is a
        // FragmentActivity; the casts fail otherwise.
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the current destination's fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The title views of a tab strip (a SlidingTabLayout holds one strip of title TextViews). */
    public static List<TextView> tabs(View tabLayout) {
        // Treats the layout's first child as the strip; any child that is not a TextView fails the
        // cast.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabLayout).getChildAt(0);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) out.add((TextView) strip.getChildAt(i));
        return out;
    }

    public static List<String> tabTitles(View tabLayout) {
        List<String> out = new ArrayList<>();
        for (TextView t : tabs(tabLayout)) out.add(t.getText().toString());
        return out;
    }

    /** Taps the trade home tab with this title. */
    public static void openTradeTab(Activity main, String title) {
        // Taps every tab whose text equals the title. A title with no tab taps nothing and does
        // not fail here.
        for (TextView t : tabs(current(main).requireView().findViewById(R.id.trade_title_tab)))
            if (title.contentEquals(t.getText())) t.performClick();
        Host.settle();
    }

    @Test
    public void wishListPageAsksToLogInThenShowsTheSyncedWishes() {
        // Starts logged out.
        Activity main = Host.launch().get();
        openTradeTab(main, "心愿单");
        assertTrue(main.findViewById(R.id.wish_list_unlogin).isShown());
        // The login button opens the login screen, whose phone field is then shown.
        main.findViewById(R.id.wish_list_login).performClick();
        Host.settle();
        assertTrue(main.findViewById(R.id.login_phone_et).isShown());

        // After login, the page shows the wish count line and a wish title.
        Session.login(main, "13800000001");
        List<String> shown = Host.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains("心愿单中共有2个玩具") && shown.contains("Molly 星空隐藏款"));
        // The modify button opens the edit screen with its intro field.
        main.findViewById(R.id.wish_list_modofy).performClick();
        Host.settle();
        assertTrue(main.findViewById(R.id.wish_intro_et).isShown());
    }

    /** Opens each filter tab of the category page with this title; returns filter type -> texts of its list. */
    static Map<String, List<String>> filterPages(Activity main, String title) {
        openTradeTab(main, title);
        // The page is matched by its "title_name" argument; the last match wins. With no match,
        // page stays null and the next lines throw a NullPointerException.
        TradeDetailFragment page = null;
        for (Fragment f : current(main).getChildFragmentManager().getFragments())
            if (f instanceof TradeDetailFragment && title.equals(f.requireArguments().getString("title_name")))
                page = (TradeDetailFragment) f;
        // Insertion order keeps "head" first, then the filter types in tab order.
        Map<String, List<String>> out = new LinkedHashMap<>();
        out.put("head", Host.texts(page.requireView().findViewById(R.id.head_tag_rv)));
        List<TextView> filterTabs = tabs(page.requireView().findViewById(R.id.trade_detail_tab));
        for (TextView tab : filterTabs) {
            tab.performClick();
            Host.settle();
            // Several filter fragments can be attached at once, so only the resumed one with the
            // user-visible hint is read. A repeated type overwrites the earlier entry.
            for (Fragment f : page.getChildFragmentManager().getFragments())
                if (f instanceof TradeDetailFilterFragment && f.isResumed() && f.getUserVisibleHint())
                    out.put(((TradeDetailFilterFragment) f).getType(), Host.texts(f.requireView().findViewById(R.id.list)));
        }
        return out;
    }

    @Test
    public void categoryPagesShowHotTagsAndEveryFilterType() {
        Activity main = Host.launch().get();
        // Each key below is a filter type named by the page's tabs, read as returned by getType.
        Map<String, List<String>> pop = filterPages(main, "泡泡玛特");
        assertTrue(pop.toString(), pop.get("head").containsAll(Arrays.asList("热门系列", "Molly", "Dimoo")));
        assertTrue(pop.toString(), pop.get("category").contains("Molly 星座系列"));
        assertTrue(pop.toString(), pop.get("spuIn3Columns").contains("Molly 白羊座"));
        assertTrue(pop.toString(), pop.get("postIn2Columns").contains("抽了两箱终于出了星空隐藏款"));
        assertTrue(pop.toString(), pop.get("mall").contains("Molly 星座系列 拼团"));
        Map<String, List<String>> toys = filterPages(main, "52TOYS");
        assertTrue(toys.toString(), toys.get("head").containsAll(Arrays.asList("热门系列", "猛兽匣")));
        assertTrue(toys.toString(), toys.get("categorySpu").contains("街景积木 城市角落"));
        assertTrue(toys.toString(), toys.get("spuIn4Columns").contains("猛兽匣 剑龙"));
        assertTrue(toys.toString(), toys.get("product").contains("可动关节无松动"));
        assertTrue(toys.toString(), toys.get("hybirdProduct").contains("霸王龙，已拆，配件齐全"));
    }
}
