/*
 * Checks the local state that start-up and login leave behind: the Room tables for tabs, the wish
 * list and the user, and the SharedPreferences token and tracking id. It also checks that logout
 * clears them, and that a saved tab order survives a changed remote config. column runs raw SQL on
 * the app's Room database and returns the first column of each row as a string. The last test
 * imitates the sort screen's save and then relaunches with an edited CDN config.
 */
package tech.evmeto.kuril.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.network.ConfigIAItemModel;
import tech.evmeto.kuril.utils.EnvironmentHelper;
import tech.evmeto.kuril.utils.helper.LoginHelper;
import tech.evmeto.libs.utils.SPUtils;

/** The Room caches and SharedPreferences state the app's start and login fill, and the tab-sort rules. */
@RunWith(RobolectricTestRunner.class)
public class LocalStateTest {
    /**
     * The first column of every row is read as a string, and try-with-resources closes the cursor
     * even if an assertion fails.
     */
    private static List<String> column(Activity a, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = AppDatabase.Companion.getInstance(a).getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void startAndLoginFillTheRoomCaches() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // Ordering by id gives the insertion order, which is the config's tab order.
        assertEquals(List.of("泡泡玛特", "52TOYS", "积木"), column(main, "select title from all_in_one_tab order by id"));
        List<String> wish = column(main, "select spu_id from wish_list");
        // Sorted because the query specifies no order.
        Collections.sort(wish);
        assertEquals(List.of("2003", "2006"), wish);
        assertTrue(column(main, "select id from me").contains("1001"));
    }

    @Test
    public void loginStoresAndLogoutClearsTheTokenAndTrackId() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        SPUtils sp = new SPUtils();
        // The stored token must be the key of user 1001's session on the backend.
        assertEquals("1001", TestApp.backend.state.sessions.get(sp.getString("userToken", null)));
        String track = sp.getString("track_uuid", null);
        assertFalse(track.isEmpty());

        LoginHelper.INSTANCE.logout();
        Host.settle();
        // Logout leaves the token as an empty string rather than removing it.
        assertEquals("", sp.getString("userToken", null));
        assertNotEquals(track, sp.getString("track_uuid", null)); // the logged-out session tracks under a new id
        // count(*) comes back through getString as "0".
        assertEquals(List.of("0"), column(main, "select count(*) from wish_list"));
    }

    @Test
    public void aStoredTabOrderSurvivesANewConfig() {
        Activity main = Host.launch().get();
        // The sort screen's save: the tabs rewritten in the chosen order, and the flag set.
        List<ConfigIAItemModel> rows = new ArrayList<>(EnvironmentHelper.INSTANCE.getViewModel().getConfigIAModel());
        Collections.reverse(rows);
        // The ids are reset to zero so that the inserted rows take new ids in the reversed order,
        // which is what the order-by-id query reads.
        for (ConfigIAItemModel r : rows) r.setId(0);
        AppDatabase.Companion.getInstance(main).allInOneTabDao().deleteAllSync();
        AppDatabase.Companion.getInstance(main).allInOneTabDao().insert(rows);
        new SPUtils().putBoolean("all_in_one_has_sort", true);
        // A new config drops 积木 and brings 新品.
        JsonArray ia = TestApp.backend.state.cdn.get("/app/ia.json").getAsJsonArray();
        // Index 2 is 积木, the third tab. The new 新品 tab is added at the end.
        ia.remove(2);
        JsonObject added = new JsonObject();
        added.addProperty("title", "新品");
        ia.add(added);

        Activity again = Host.launch().get();
        // The stored order of the remaining tabs (52TOYS before 泡泡玛特) is kept, 积木 is dropped and
        // 新品 is added at the end.
        assertEquals(List.of("52TOYS", "泡泡玛特", "新品"), column(again, "select title from all_in_one_tab order by id"));
        assertEquals(List.of("52TOYS", "泡泡玛特", "新品"), EnvironmentHelper.INSTANCE.getViewModel().getAllInOneTabs().getValue());
    }
}
