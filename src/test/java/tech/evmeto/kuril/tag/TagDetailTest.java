/*
 * Covers the tag and category pages and the all-tags browser, routed by KurilRouter to
 * /pages-market/tag/index, allTags/index and tag/category-list. The type query value switches one
 * page between tag mode (follow button, five tabs, products) and category mode (counts, four tabs,
 * match more). The static row helper finds a list child by its shown text, and the match-more and
 * SPU tests of this package call it as well. Follow state is checked both on the button label and
 * in the backend's tagFollows map.
 */
package tech.evmeto.kuril.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import tech.evmeto.kuril.utils.router.KurilRouter;

/** A tag's detail (follow button, tabs) and browsing tags and categories; then the rules of the
 *  tag-versus-category branch and of the follow button's state. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailTest {
    /** The child of a list or tab strip whose subtree shows the given text (the other tests of this package use it). */
    static View row(ViewGroup list, String text) {
        // Depth-first search over shown children; hidden children and their subtrees are skipped.
        // The first child in order that matches is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (!c.isShown()) continue;
            // Matches the exact text through contentEquals, not a substring.
            if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return c;
            if (c instanceof ViewGroup) {
                try {
                    // The recursive call throws AssertionError when the subtree has no match, so a
                    // normal return means the text is somewhere under this child. The child itself
                    // is returned, not the inner text view.
                    row((ViewGroup) c, text);
                    return c;
                } catch (AssertionError notHere) {
                    // look at the next child
                }
            }
        }
        // Only laid-out children are searched, so a RecyclerView row out of view is reported
        // missing until the list is scrolled.
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void tagDetailFollowsTheTagAndOpensItsProductTab() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/tag/index?id=2&type=tag", null, null);
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("52TOYS"));
        assertTrue(Host.visibleTexts(main).contains("可动与变形玩具"));
        View follow = main.findViewById(R.id.tag_fl_follow);
        // Tag 2 starts unfollowed, so the label reads 关注.
        assertEquals("关注", ((TextView) follow.findViewById(R.id.button_follow_tv)).getText().toString());
        follow.findViewById(R.id.follow_cbx).performClick();
        Host.settle();
        // Ticking the checkbox follows the tag on the backend at once, with no confirmation, and
        // the label switches to 已关注.
        assertTrue(TestApp.backend.state.tagFollows.get("1001").contains("2"));
        assertEquals("已关注", ((TextView) follow.findViewById(R.id.button_follow_tv)).getText().toString());

        // A TabLayout keeps its tab views inside its first child, so that child's child count is
        // the number of tabs: five for a tag.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        row(tabs, "商品").performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("可动关节无松动"));
    }

    @Test
    public void browsesTagsByTheLeftTabsAndCategoriesOfATag() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/allTags/index?tagId=1", null, null);
        Host.settle();
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("我的关注", "泡泡玛特", "52TOYS", "积木", "Molly", "Dimoo")));
        // Picking a tag on the left list narrows the right list to its children, so Molly goes
        // away.
        row(main.findViewById(R.id.all_tag_category_list_rv), "52TOYS").performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("猛兽匣"));
        assertFalse(Host.visibleTexts(main).contains("Molly"));
        // Tapping a child tag opens its tag page.
        row(main.findViewById(R.id.all_tag_list_rv), "猛兽匣").performClick();
        Host.settle();
        assertEquals("猛兽匣", ((TextView) main.findViewById(R.id.tag_detail_name_tv)).getText().toString());

        // The category list of tag 1 opens a category on its tag page.
        KurilRouter.INSTANCE.navigate("/pages-market/tag/category-list?id=1", null, null);
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("Molly 星座系列"));
        row(main.findViewById(R.id.all_category_rv_list), "Dimoo 森林系列").performClick();
        Host.settle();
        assertEquals("Dimoo 森林系列", ((TextView) main.findViewById(R.id.tag_detail_name_tv)).getText().toString());
    }

    @Test
    public void aMyFollowPickDoesNotCarryOverToTheNextBrowse() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/allTags/index?tagId=1", null, null);
        Host.settle();
        // 我的关注 narrows the right list to followed tags only.
        row(main.findViewById(R.id.all_tag_category_list_rv), "我的关注").performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).containsAll(java.util.List.of("泡泡玛特", "Molly")));
        assertFalse(Host.visibleTexts(main).contains("Dimoo"));

        // Browsing again with another tagId must show that tag's children and not the
        // followed-only filter from before.
        KurilRouter.INSTANCE.navigate("/pages-market/allTags/index?tagId=2", null, null);
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("猛兽匣"));
        assertFalse(Host.visibleTexts(main).contains("Molly"));
    }

    @Test
    public void aTagHasFollowAndProductsWhileACategoryHasCountsAndMatchMore() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/tag/index?id=1&type=tag", null, null);
        Host.settle();
        // In tag mode the follow button shows and the category's search-more link is hidden.
        assertTrue(main.findViewById(R.id.tag_fl_follow).isShown());
        assertFalse(main.findViewById(R.id.category_search_more_tv).isShown());

        KurilRouter.INSTANCE.navigate("/pages-market/tag/index?id=101&type=category", null, null);
        Host.settle();
        assertEquals("Molly 星座系列", ((TextView) main.findViewById(R.id.tag_detail_name_tv)).getText().toString());
        // In category mode the intro line gives seller and wanter counts, and there is no follow
        // button.
        assertEquals("2人在卖，2人想要", ((TextView) main.findViewById(R.id.tag_detail_intro_tv)).getText().toString());
        assertFalse(main.findViewById(R.id.tag_fl_follow).isShown());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        // Categories have four tabs and lack the 商品 tab.
        assertEquals(4, tabs.getChildCount());
        assertFalse(Host.visibleTexts(main).contains("商品"));
        // The search-more link opens the match-more grid of the category, which lists Molly 金牛座.
        main.findViewById(R.id.category_search_more_tv).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(main).contains("Molly 金牛座"));
    }

    @Test
    public void unfollowAsksFirstAndTheStateComesBackFromTheServer() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        KurilRouter.INSTANCE.navigate("/pages-market/tag/index?id=1&type=tag", null, null);
        Host.settle();
        View follow = main.findViewById(R.id.tag_fl_follow);
        // Tag 1 starts followed, so unfollowing must ask first.
        assertEquals("已关注", ((TextView) follow.findViewById(R.id.button_follow_tv)).getText().toString());
        follow.findViewById(R.id.follow_cbx).performClick();
        Host.settle();
        // The negative button of the confirm dialog leaves the follow in place on the backend.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.NEGATIVE).performClick();
        Host.settle();
        assertTrue(TestApp.backend.state.tagFollows.get("1001").contains("1"));
        follow.findViewById(R.id.follow_cbx).performClick();
        Host.settle();
        // The positive button removes the follow, and the label reverts to 关注.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        Host.settle();
        assertFalse(TestApp.backend.state.tagFollows.get("1001").contains("1"));
        assertEquals("关注", ((TextView) follow.findViewById(R.id.button_follow_tv)).getText().toString());

        // Reopening the page reads the state from the backend, which still shows unfollowed.
        KurilRouter.INSTANCE.navigate("/pages-market/tag/index?id=1&type=tag", null, null);
        Host.settle();
        assertEquals("关注", ((TextView) main.findViewById(R.id.tag_fl_follow).findViewById(R.id.button_follow_tv)).getText().toString());
    }
}
