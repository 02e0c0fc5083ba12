/*
 * Drives the topic page through two reports: one on the topic from the header's "more" sheet, and
 * one on a post from that post's own "more" sheet. Each report is filed on the report screen and
 * then checked in the fake backend's report list. reportFromSheet taps the report action on the
 * newest dialog. Robolectric only records the intent that tap starts, so the method builds
 * ReportActivity from that intent by hand. The checks read reports by index 0 and then 1, so they
 * rely on the list being empty before the first submit.
 */
package tech.evmeto.kuril.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.report.ReportActivity;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Reporting a topic and a post from the topic page's "more" sheets, with the reasons of the asset report.json. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /** Taps "report" on the sheet just shown and opens the report screen the tap started. */
    private static Activity reportFromSheet() {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.topic_detail_action_report).performClick();
        Host.settle();
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each call
        // sees only the launch made by this tap.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the app's own intent, so it gets the extras that name what is
        // being reported.
        Activity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        Host.settle();
        return report;
    }

    /**
     * Checks only the attached children, so the reason must already be laid out on screen;
     * otherwise it throws, naming the text.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (TopicDetailTest.find(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aTopicAndAPostAreReportedWithTheirOwnReasons() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000002");  // neither topic 6001 (by 1001) nor post 6102 (by 1003) is theirs
        KurilRouter.INSTANCE.navigate("/pages-community/post/list?topicId=6001&type=huati", null, null);
        Host.settle();
        main.findViewById(R.id.detail_header_more_action_iv).performClick();
        Host.settle();
        Activity report = reportFromSheet();
        assertTrue(Host.visibleTexts(report).containsAll(java.util.List.of("垃圾广告", "与话题无关", "其他")));
        assertFalse(Host.visibleTexts(report).contains("人身攻击"));  // a post reason, not a topic one
        // Submitting before picking a reason must show a toast and record nothing, as the next two
        // checks confirm.
        report.findViewById(R.id.report_post_tv).performClick();
        Host.settle();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.backend.state.reports.isEmpty());
        row(report.findViewById(R.id.report_rv), "与话题无关").performClick();
        Host.settle();
        report.findViewById(R.id.report_post_tv).performClick();
        Host.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit the report screen closes itself.
        assertTrue(report.isFinishing());
        // This is index 0 because the list was shown empty before this submit.
        JsonObject topicReport = TestApp.backend.state.reports.get(0);
        // The type marks what is reported: 1 for the topic here, 2 for the post below.
        assertEquals(1, topicReport.get("type").getAsInt());
        assertEquals("6001", topicReport.get("targetId").getAsString());
        assertEquals("与话题无关", topicReport.get("reason").getAsString());
        assertEquals("1002", topicReport.get("reporterId").getAsString());

        RecyclerView posts = main.findViewById(R.id.topic_detail_rv);
        View post = null;
        // Scrolls one adapter position at a time and stops at the first attached row containing
        // the text. If no row matches, post stays null and the click below fails with a
        // NullPointerException.
        for (int p = 0; p < posts.getAdapter().getItemCount() && post == null; p++) {
            posts.scrollToPosition(p);
            Host.settle();
            for (int i = 0; i < posts.getChildCount() && post == null; i++)
                if (TopicDetailTest.find(posts.getChildAt(i), "抽了两箱") != null) post = posts.getChildAt(i);
        }
        post.findViewById(R.id.item_post_more_action_iv).performClick();
        Host.settle();
        // The topic page is still under the report screen that just finished, so a second report
        // can start from it.
        report = reportFromSheet();
        assertTrue(Host.visibleTexts(report).contains("人身攻击"));
        row(report.findViewById(R.id.report_rv), "人身攻击").performClick();
        Host.settle();
        report.findViewById(R.id.report_post_tv).performClick();
        Host.settle();
        JsonObject postReport = TestApp.backend.state.reports.get(1);
        assertEquals(2, postReport.get("type").getAsInt());
        assertEquals("6102", postReport.get("targetId").getAsString());
        assertEquals("人身攻击", postReport.get("reason").getAsString());
    }
}
