package tech.evmeto.kuril.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.trade.TradeHomeTest;
import tech.evmeto.libs.utils.SPUtils;

/** The SensorsData events the start screens give the SDK (and the SDK uploads), and the feed exposure and
 *  click sent to the tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void tabViewsReachTheSensorsDataSdk() {
        // a device grants this normal permission of the manifest at install; the SDK sends nothing without it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        List<String> events = new CopyOnWriteArrayList<>();
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            events.add(name + " " + properties.optString("tab_name") + " " + properties.optInt("package_id"));
            return true;
        });
        try {
            Activity main = Host.launch().get();
            TradeHomeTest.openTradeTab(main, "52TOYS");
            BottomNavigationView nav = main.findViewById(R.id.nav_view);
            nav.setSelectedItemId(R.id.navigation_topic_list);
            Host.settle();
            nav.setSelectedItemId(R.id.navigation_topic_list); // reselecting the community tab
            Host.settle();
        } finally {
            SensorsDataAPI.sharedInstance().setTrackEventCallBack(null);
        }
        assertTrue(events.toString(), events.contains("market_tab_views 52TOYS 1006"));
        assertTrue(events.toString(), events.contains("topics_views  1006"));

        // the SDK stores them and posts them to SA_SERVER_URL when its flush interval has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Host.until(() -> uploaded().contains("topics_views  1006"));
        assertTrue(uploaded().toString(), uploaded().contains("market_tab_views 52TOYS 1006"));
    }

    /** The events the SDK has uploaded to the stand-in backend, as "event tab_name package_id". */
    private static List<String> uploaded() {
        List<String> out = new ArrayList<>();
        synchronized (TestApp.backend.state) {
            for (JsonObject e : TestApp.backend.state.saEvents) {
                JsonObject p = e.getAsJsonObject("properties");
                out.add(e.get("event").getAsString() + " " + (p.has("tab_name") ? p.get("tab_name").getAsString() : "") + " " + p.get("package_id"));
            }
        }
        return out;
    }

    /** The tracker events with this action, e.g. post_click: {postId, userId, patchId, timestamp}. */
    static List<JsonObject> tracked(String action) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all;
        synchronized (TestApp.backend.state) {
            all = new ArrayList<>(TestApp.backend.state.trackEvents);
        }
        for (JsonObject sent : all) {
            assertEquals(new SPUtils().getString("track_uuid", ""), sent.get("uuid").getAsString());
            assertEquals("1006", sent.get("pid").getAsString());
            if (sent.getAsJsonObject("e").has(action)) out.add(sent.getAsJsonObject("e").getAsJsonObject(action));
        }
        return out;
    }

    @Test
    public void feedExposureAndClickAreSentToTheTracker() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_topic_list);
        Host.until(() -> main.findViewById(R.id.feeds_list_rv) != null);
        RecyclerView feed = main.findViewById(R.id.feeds_list_rv);
        // a short scroll that comes to rest reports the rows then on screen as read
        feed.smoothScrollBy(0, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        List<JsonObject> read = tracked("post_read");
        assertTrue(TestApp.backend.state.trackEvents.toString(), read.size() > 0);
        assertEquals("6106", read.get(0).get("postId").getAsString());
        assertTrue(read.get(0).get("patchId").getAsString().startsWith("patch-")); // the patch the feed was served in

        feed.getChildAt(0).performClick();
        Host.settle();
        List<JsonObject> clicked = tracked("post_click");
        assertEquals(1, clicked.size());
        assertEquals("6106", clicked.get(0).get("postId").getAsString());
        assertEquals("1001", clicked.get(0).get("userId").getAsString());
    }
}
