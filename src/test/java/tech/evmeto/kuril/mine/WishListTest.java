/*
 * Covers the wish list reached from the Mine tab: adding a toy picked in the search, deleting a
 * toy in edit mode, and saving the description and reading it back. The checks read the backend's
 * wishLists and settings for user 1001, as well as the local Room wish_list table.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.search.SearchTest;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** My wish list from the Mine tab row: the synced grid, delete, and the description saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class WishListTest {
    /** A toy picked in the search's 全部 list goes into the wish list, as from the category picker. */
    @Test
    public void aToyPickedInTheSearchResultsIsAdded() {
        SearchTest.addToy("2981");
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_wish_list).performClick();
        Host.settle();
        main.findViewById(R.id.wish_list_add_iv).performClick();
        Host.settle();
        SearchTest.submit(main, "小熊");
        SearchTest.pickFirst(main, R.id.search_all_spu_count_rv);
        // Waits for the add to reach the backend, since the pick and the request finish
        // asynchronously.
        Host.until(() -> TestApp.backend.state.wishLists.get("1001").contains("2981"));
        assertTrue(TestApp.backend.state.wishLists.get("1001").contains("2981"));
        // Going back to the wish list must show the newly added toy.
        main.onBackPressed();
        Host.until(() -> Host.visibleTexts(main).contains("手作 小熊"));
        assertTrue(Host.visibleTexts(main).contains("手作 小熊"));
    }

    @Test
    public void showsDeletesAndSavesTheDescription() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        MineTabTest.openMine(main);
        main.findViewById(R.id.mine_wish_list).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("Molly 星空隐藏款"));
        main.findViewById(R.id.wish_list_edit_tv).performClick();
        Host.settle();
        // Edit mode is turned on first because that is where the delete icons are used.
        UserHomepageTest.row(main.findViewById(R.id.wish_list_rv_list), "猛兽匣 霸王龙")
                .findViewById(R.id.wish_list_delete_iv).performClick();
        Host.settle();
        // 2006 is the SPU of 猛兽匣 霸王龙. The local cache falls from its two rows (2003 and 2006) to
        // one.
        assertFalse(TestApp.backend.state.wishLists.get("1001").contains("2006"));
        assertEquals(1L, AppDatabase.Companion.getInstance(main).wishListDao().getCountSync());

        EditText intro = main.findViewById(R.id.wish_intro_et);
        intro.setText("求一只隐藏款");
        // The keyboard's done action saves the description.
        intro.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.settle();
        assertEquals("求一只隐藏款", TestApp.backend.state.settings.get("1001").get("wishListDescription").getAsString());
        // Opening the route again reloads the description from the backend, which shows that it
        // was saved.
        KurilRouter.INSTANCE.navigate("/pages-market/wishes/index", null, null);
        Host.settle();
        assertEquals("求一只隐藏款", ((EditText) main.findViewById(R.id.wish_intro_et)).getText().toString());
    }
}
