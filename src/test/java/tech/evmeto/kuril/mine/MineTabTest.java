/*
 * Tests the Mine tab: the profile, following, follower and wish-list counters after login, the
 * wish-list sync into Room even when its response is slow, and the rows that send a logged-out
 * user to the login screen. The tab is opened by selecting it in the bottom navigation. The
 * wish-list count is checked both in Room and on the tab.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.function.Supplier;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.network.RetrofitRequest;
import tech.evmeto.kuril.room.AppDatabase;

/** The Mine tab with its profile and counters, the wish-list sync, and the login gate of its rows. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Selects the tab as a user tap on the bottom navigation would.
     */
    static void openMine(Activity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mineFragment);
        Host.settle();
    }

    @Test
    public void showsProfileAndCountersAfterLogin() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        openMine(main);
        assertTrue(Host.visibleTexts(main).contains("小林收藏室"));
        // User 1001 follows 2 users and has 2 followers in the test backend.
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.mine_following_count)).getText().toString());
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.mine_follower_count)).getText().toString());
        // the wish list is synced into Room after login and counted on the tab
        assertEquals(2L, AppDatabase.Companion.getInstance(main).wishListDao().getCountSync());
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.mine_wish_list_count)).getText().toString());
    }

    /** Logging in from the Mine tab, the tab shows the wish-list count once the sync after login has
     *  stored the list, also when the sync's answer comes after the tab's other counts (a slow network). */
    @Test
    public void wishListCountShowsOnTheTabLoggedInFrom() {
        // User 1005's wish list gains item 2001, so the tab must end up showing 3.
        TestApp.backend.state.wishLists.get("1005").add("2001");
        OkHttpClient client = RetrofitRequest.INSTANCE.getClient();
        // The interceptor sleeps 2000 ms after the wish-list response arrives and before returning
        // it. This makes the wish-list answer land after the tab's other counts. If interrupted,
        // it restores the interrupt flag instead of swallowing it.
        RetrofitRequest.INSTANCE.setClient(client.newBuilder().addInterceptor(chain -> {
            okhttp3.Response answer = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith("/trade/wish-list")) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return answer;
        }).build());
        // resetBaseUrl follows each setClient, both here and in the finally block.
        RetrofitRequest.INSTANCE.resetBaseUrl();
        try {
            Activity main = Host.launch().get();
            // The tab is opened before logging in, so the count must update on the tab that login
            // started from.
            openMine(main);
            Session.login(main, "13800000005");
            Supplier<String> count = () -> ((TextView) main.findViewById(R.id.mine_wish_list_count)).getText().toString();
            Host.until(() -> "3".equals(count.get()));
            assertEquals("3", count.get());
        } finally {
            RetrofitRequest.INSTANCE.setClient(client);
            RetrofitRequest.INSTANCE.resetBaseUrl();
        }
    }

    @Test
    public void rowsNeedingLoginOpenTheLoginScreenWhenLoggedOut() {
        Activity main = Host.launch().get();
        openMine(main);
        // Each row must open the login form while logged out. The back press returns to the tab
        // before the next row is tried.
        for (int row : new int[]{R.id.mine_toys_rl, R.id.mine_wish_list, R.id.mine_following, R.id.mine_yikoujia_rl}) {
            main.findViewById(row).performClick();
            Host.settle();
            assertNotNull(main.findViewById(R.id.login_phone_et));
            main.onBackPressed();
            Host.settle();
        }
        // Opening the login screen four times must not have created any session on the backend.
        assertTrue(TestApp.backend.state.sessions.isEmpty());
    }
}
