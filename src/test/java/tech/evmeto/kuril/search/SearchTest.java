/*
 * Tests the global search (results, history kept in Room, the "more" jump and clearing history)
 * and the pick-a-toy search opened with a purpose parameter. It also provides helpers for other
 * tests. submit types a query and fires the done action, addToy puts a 小熊 SPU into the backend,
 * and pickFirst waits for a result list to fill and then taps its first row. addToy must run
 * before the search is submitted, or the new toy is not among the results.
 */
package tech.evmeto.kuril.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The global search (history, results, the "more" jump) and the "pick a toy" search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Types the query into the search box and submits it, as the keyboard's done key does. */
    public static void submit(Activity main, String query) {
        EditText et = main.findViewById(R.id.search_et);
        et.setText(query);
        // The done action starts the search, and settle lets the results load.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.settle();
    }

    /** Adds the toy 手作 小熊 (a copy of SPU 2002) under this id; the search 小熊 finds it. */
    public static void addToy(String id) {
        // Copied so that SPU 2002 itself is not changed.
        JsonObject spu = TestApp.backend.state.spus.get("2002").deepCopy();
        spu.addProperty("id", id);
        spu.addProperty("name", "手作 小熊");
        TestApp.backend.state.spus.put(id, spu);
    }

    /** Taps the first toy of a search result list (全部's toy row or the 玩具 list) once it has loaded. */
    public static void pickFirst(Activity main, int list) {
        // Waits until the list has at least one row, because tapping an empty list would fail.
        Host.until(() -> ((ViewGroup) main.findViewById(list)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(list)).getChildAt(0).performClick();
    }

    private static List<String> history(Activity main) {
        List<String> out = new ArrayList<>();
        // The cursor is closed by hand below.
        android.database.Cursor c = AppDatabase.Companion.getInstance(main).getOpenHelper().getReadableDatabase()
                .query("select content from search_history");
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    @Test
    public void searchShowsResults_keepsHistory_moreJumpsToTheTab_clearAllEmptiesHistory() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/pages-common/search/index", null, null);
        Host.settle();
        submit(main, "Molly");
        List<String> shown = Host.visibleTexts(main);
        // The fixtures hold three toys that match Molly.
        assertTrue(shown.toString(), shown.contains("为你找到3个玩具") && shown.contains("晒出你的第一只 Molly"));
        assertEquals(List.of("Molly"), history(main));
        main.findViewById(R.id.search_all_spu_more_tv).performClick();
        Host.settle();
        // The "more" link selects page 3 of the results pager.
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.search_result_vp)).getCurrentItem());
        KurilRouter.INSTANCE.navigate("/pages-common/search/index", null, null);
        Host.settle();
        // On reopening, the history block shows its heading followed by the last query.
        assertEquals(List.of("最近搜索", "Molly"), Host.visibleTexts(main).subList(0, 2));
        main.findViewById(R.id.search_recent_delete_iv).performClick();
        Host.settle();
        assertTrue(history(main).isEmpty());
        assertFalse(Host.visibleTexts(main).contains("最近搜索"));
    }

    @Test
    public void anEmptyQuerySearchesForEverything() {
        Activity main = Host.launch().get();
        KurilRouter.INSTANCE.navigate("/pages-common/search/index", null, null);
        Host.settle();
        submit(main, "");
        // An empty query matches all nine fixture toys.
        assertTrue(Host.visibleTexts(main).contains("为你找到9个玩具"));
    }

    @Test
    public void pickingAToyForTheWishListAddsIt() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // The purpose parameter makes a toy pick add the toy to the wish list.
        KurilRouter.INSTANCE.navigate("/pages-common/search/index?showHot=true&purpose=search_add_wish_list", null, null);
        Host.settle();
        submit(main, "Molly");
        // The users tab is left out when searching to pick a toy.
        assertFalse(Host.visibleTexts(main).contains("用户"));
        ((RecyclerView) main.findViewById(R.id.search_all_category_count_rv)).getChildAt(0).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("选择玩具"));
        RecyclerView spus = main.findViewById(R.id.search_toy_spu_rv_list);
        for (int i = 0; i < spus.getChildCount(); i++)
            if (has(spus.getChildAt(i), "Molly 白羊座")) { spus.getChildAt(i).performClick(); break; }
        Host.settle();
        // SPU 2001 is Molly 白羊座.
        assertTrue(TestApp.backend.state.wishLists.get("1001").contains("2001"));
    }

    private static boolean has(View v, String text) {
        // Works like UserHomepageTest.shows, but compares the text through toString().equals.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
