/*
 * Tests the start-up configuration that launch reads from TestApp.backend's CDN state. The version
 * file can force an update and sets the web URL header. ia.json lists the tabs that launch caches
 * in the Room table all_in_one_tab and shows on the trade home after 心愿单 and 全部. Tests edit the
 * CDN JSON, the Room cache or SPUtils flags before Host.launch, so that launch sees the changes.
 * cachedTitles reads the table directly with SQL and tradeTabs reads the tab strip. dragCallback
 * pulls the drag callback out of the sort list so a reorder can be driven with onMove calls. The
 * all_in_one_has_sort flag decides whether a cached order survives the next launch.
 */
package tech.evmeto.kuril.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.network.ConfigIAItemModel;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.trade.TradeHomeTest;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.kuril.utils.router.KurilPath;
import tech.evmeto.libs.utils.SPUtils;

/** The update check, the all-in-one tab config cached in Room, reordering the tabs; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static List<String> cachedTitles() {
        List<String> out = new ArrayList<>();
        // The query goes through Room's raw SQLite helper, ordered by id, which the asserts treat
        // as the stored tab order. Try-with-resources closes the cursor.
        try (Cursor c = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("select title from all_in_one_tab order by id")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /** The callback of the ItemTouchHelper attached to the list (it sits among the list's item decorations). */
    static ItemTouchHelper.Callback dragCallback(RecyclerView list) {
        try {
            // ItemTouchHelper attaches to a RecyclerView as an item decoration, so scanning the
            // decorations finds it. Its callback is then read from the field mCallback by
            // reflection.
            for (int i = 0; i < list.getItemDecorationCount(); i++)
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                    f.setAccessible(true);
                    return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
                }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reaching this line means no decoration was an ItemTouchHelper, so the list has no drag
        // support to drive.
        throw new IllegalStateException("no ItemTouchHelper");
    }

    static List<String> tradeTabs(Activity main) {
        return TradeHomeTest.tabTitles(main.findViewById(R.id.trade_title_tab));
    }

    @Test
    public void oldVersionGetsTheForcedUpdateAndTheWebVersionIsSet() {
        // The version JSON is edited before launch, because the start-up check reads it. A minimum
        // version code of 22 makes this build old enough for the forced dialog below.
        JsonObject version = TestApp.backend.state.cdn.get("/app/android-version.json").getAsJsonObject();
        version.addProperty("webVersion", "0.30.1");
        version.addProperty("minimumVersionCode", 22);
        Activity main = Host.launch().get();
        // The header is apiBase, then / plus webVersion, then /#. With webVersion 0.30.1 it ends
        // in /0.30.1/#.
        assertEquals(TestApp.backend.apiBase + "/0.30.1/#", KurilPath.INSTANCE.getURL_HEADER());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The forced update dialog is not cancelable, so back or an outside touch cannot dismiss
        // it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent view = shadowOf(main).getNextStartedActivity();
        // The positive button opens androidUpdateUrl from the same version JSON as the intent
        // data.
        assertEquals(version.get("androidUpdateUrl").getAsString(), view.getDataString());
    }

    @Test
    public void tabConfigIsCachedInRoomAndShownOnTheTradeHome() {
        Activity main = Host.launch().get();
        List<String> config = Arrays.asList("泡泡玛特", "52TOYS", "积木");
        // With no stored order, launch caches the titles in config order.
        assertEquals(config, cachedTitles());
        // The trade strip puts 心愿单 and 全部 before the three config tabs.
        assertEquals(Arrays.asList("心愿单", "全部", "泡泡玛特", "52TOYS", "积木"), tradeTabs(main));
        // containsAll only checks presence, because the grid's titles are read from all visible
        // texts.
        assertTrue(Host.visibleTexts(main).containsAll(config)); // the "全部" grid
    }

    @Test
    public void sortScreenMovesATabAndTheOrderIsKept() {
        Activity main = Host.launch().get();
        main.findViewById(R.id.trade_all_sort_tv).performClick();
        Host.settle();
        RecyclerView rows = main.findViewById(R.id.all_sort_list_rv);
        // There is one row for each of the three config tabs.
        assertEquals(3, rows.getChildCount());
        // drag 积木 to the top: the drag helper of the list moves it one row at a time
        ItemTouchHelper.Callback drag = dragCallback(rows);
        // onMove is called with adjacent holders, as a real drag would do. After moving 2 to 1, 积木
        // sits at position 1, so the second call moves 1 to 0.
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(2), rows.findViewHolderForAdapterPosition(1));
        Host.settle();
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(0));
        Host.settle();
        // The order is stored only when the done button is pressed, which is what the asserts
        // below check.
        main.findViewById(R.id.all_sort_done_tv).performClick();
        Host.settle();
        assertEquals(Arrays.asList("积木", "泡泡玛特", "52TOYS"), cachedTitles());
        // The saved order also sets all_in_one_has_sort, which keeps it on the next launch, as
        // sortedCacheIsReconciledWithTheConfig shows.
        assertTrue(new SPUtils().getBoolean("all_in_one_has_sort", false));
        assertEquals(Arrays.asList("心愿单", "全部", "积木", "泡泡玛特", "52TOYS"), tradeTabs(main));
    }

    @Test
    public void sortScreenAfterLogoutListsTheTabsShown() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        LoginHelper.INSTANCE.logout();  // empties the stored tabs; the tabs stay on screen
        Host.settle();
        // subList(2, 5) drops 心愿单 and 全部, leaving the three config tabs as shown after logout.
        List<String> shown = tradeTabs(main).subList(2, 5);
        main.findViewById(R.id.trade_all_sort_tv).performClick();
        Host.settle();
        assertEquals(shown, Host.texts(main.findViewById(R.id.all_sort_list_rv)));
    }

    /** Rule: a sorted cache keeps the user's order, drops tabs gone from the config and appends new ones. */
    @Test
    public void sortedCacheIsReconciledWithTheConfig() {
        // Entries 0, 1 and 2 of ia.json are 泡泡玛特, 52TOYS and 积木, the config order seen in
        // tabConfigIsCachedInRoomAndShownOnTheTradeHome.
        JsonArray ia = TestApp.backend.state.cdn.get("/app/ia.json").getAsJsonArray();
        Gson gson = new Gson();
        ConfigIAItemModel pop = gson.fromJson(ia.get(0), ConfigIAItemModel.class),
                toys = gson.fromJson(ia.get(1), ConfigIAItemModel.class),
                blocks = gson.fromJson(ia.get(2), ConfigIAItemModel.class);
        // This seeds a user-sorted cache in reverse, as 积木, 52TOYS, 泡泡玛特, and the next line marks
        // it as sorted.
        AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).allInOneTabDao()
                .insert(Arrays.asList(blocks, toys, pop));
        new SPUtils().putBoolean("all_in_one_has_sort", true);
        // The config then loses 52TOYS at index 1 and gains a copy of 积木 titled 高达 at the end, so
        // it reads 泡泡玛特, 积木, 高达.
        JsonObject added = ia.get(2).getAsJsonObject().deepCopy();
        added.addProperty("title", "高达");
        ia.remove(1);
        ia.add(added);

        Activity main = Host.launch().get();
        // The sorted order 积木, 泡泡玛特 is kept, 52TOYS is dropped because it left the config, and 高达
        // is appended.
        assertEquals(Arrays.asList("积木", "泡泡玛特", "高达"), cachedTitles());
        assertEquals(Arrays.asList("心愿单", "全部", "积木", "泡泡玛特", "高达"), tradeTabs(main));

        // Without the sort flag (as after a logout) the cache restarts from the config order.
        new SPUtils().putBoolean("all_in_one_has_sort", false);
        Activity again = Host.launch().get();
        // Without the flag, the cache follows the edited config order instead.
        assertEquals(Arrays.asList("泡泡玛特", "积木", "高达"), cachedTitles());
        assertEquals(Arrays.asList("心愿单", "全部", "泡泡玛特", "积木", "高达"), tradeTabs(again));
    }

    /** Rule (AppStartTest checks the saving): each saved index restores its tab, others fall back to trade. */
    @Test
    public void savedTabIndexRestoresItsTabAndUnknownFallsBack() {
        // Saved index 3 selects the me tab at launch.
        new SPUtils().putInt("last_tab_position", 3);
        ActivityController<? extends Activity> app = Host.launch();
        assertEquals(R.id.mineFragment, ((BottomNavigationView) app.get().findViewById(R.id.nav_view)).getSelectedItemId());
        // Pausing saves the current tab index, which is still 3.
        app.pause();
        assertEquals(3, new SPUtils().getInt("last_tab_position", 0));

        // 9 matches no tab, so launch falls back to the trade home. Pausing then stores 0, and the
        // default of -1 proves the value was written.
        new SPUtils().putInt("last_tab_position", 9);
        app = Host.launch();
        assertEquals(R.id.navigation_trade_home, ((BottomNavigationView) app.get().findViewById(R.id.nav_view)).getSelectedItemId());
        app.pause();
        assertEquals(0, new SPUtils().getInt("last_tab_position", -1));
    }
}
