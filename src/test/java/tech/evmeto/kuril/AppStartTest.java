/*
 * Launches the app through its launcher intent under Robolectric and checks the first screen: four
 * bottom tabs, the trade tab selected, and the texts 交易 and 我的 shown. It then selects the
 * topic-list tab, settles the looper, pauses the activity, and expects last_tab_position to read
 * 1.
 */
package tech.evmeto.kuril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tech.evmeto.libs.utils.SPUtils;

/** The app starts on its launcher activity with the four bottom tabs, and restores the last tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsWithTabsAndRestoresTheLastOne() {
        ActivityController<? extends Activity> app = Host.launch();
        Activity main = app.get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        assertEquals(R.id.navigation_trade_home, nav.getSelectedItemId());
        List<String> texts = Host.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("交易") && texts.contains("我的"));

        nav.setSelectedItemId(R.id.navigation_topic_list);
        Host.settle();
        // The saved position is read only after pause(), the step at which the test expects it to
        // have been stored.
        app.pause();
        assertEquals(1, new SPUtils().getInt("last_tab_position", 0));
    }
}
