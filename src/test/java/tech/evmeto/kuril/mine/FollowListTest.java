/*
 * Tests following from the Mine tab's lists. User 1001 follows 积木搭建师 (uid 1005) from the followers
 * list and then unfollows from the following list. Each change is checked in the backend's
 * following set and in the Mine tab's following count, which starts at 2.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;

/** The followers and following lists from the Mine tab; follow and unfollow change the Mine counts. */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {
    private static void tapFollow(Activity main, String name) {
        // The follow toggle of the row whose name matches.
        UserHomepageTest.row(main.findViewById(R.id.follow_list), name).findViewById(R.id.follow_cbx).performClick();
        Host.settle();
    }

    private static String followingCount(Activity main) {
        return ((TextView) main.findViewById(R.id.mine_following_count)).getText().toString();
    }

    @Test
    public void followFromFollowersAndUnfollowFromFollowingUpdateCounts() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_follower).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("盲盒猎人"));
        tapFollow(main, "积木搭建师");
        assertTrue(TestApp.backend.state.following.get("1001").contains("1005"));
        main.onBackPressed();
        Host.settle();
        // Returning to the tab must raise the following count from 2 to 3.
        assertEquals("3", followingCount(main));

        main.findViewById(R.id.mine_following).performClick();
        Host.settle();
        tapFollow(main, "积木搭建师");
        // Unfollowing asks for confirmation in a MaterialDialog. Only pressing its positive button
        // performs the unfollow.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        Host.settle();
        assertFalse(TestApp.backend.state.following.get("1001").contains("1005"));
        main.onBackPressed();
        Host.settle();
        // The count is back at 2 after the unfollow.
        assertEquals("2", followingCount(main));
    }
}
