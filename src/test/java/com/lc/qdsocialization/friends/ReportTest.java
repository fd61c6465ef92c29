/*
 * Walks the report flow from another user's page through three steps to IllegalToReport3Activity,
 * which receives the target id and the chosen reason. The test attaches pictures by answering the
 * image selector's result and checks that the text is required before a report is sent. pick()
 * ties the grid to the selector: the grid's last item is the add tile, and max_select_count says
 * how many more pictures fit. The second test goes from the dialog ReportActivity shows straight
 * to the complaint screen and checks that its text is required too.
 */
package com.lc.qdsocialization.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a user with a reason, text and pictures; complain to the platform. */
@RunWith(AppTestRunner.class)
public class ReportTest {

    /** Taps the add tile and answers the image selector with the given picture files. */
    static void pick(IllegalToReport3Activity report, int left, String... paths) {
        // The last position is the add tile, which the grid only has while it is not full.
        row(report, R.id.good_evaluate_phones, rows(report, R.id.good_evaluate_phones) - 1).performClick();
        Intent selector = started(report, i -> i.getComponent() != null);
        assertEquals("com.module.selector.MultiImageSelectorActivity", selector.getComponent().getClassName());
        // left is the number of pictures still allowed: 3 on an empty grid, then 1 once two are
        // chosen, so the grid holds three at most.
        assertEquals(left, selector.getIntExtra("max_select_count", 0));
        // Hands the selector's answer straight to the report screen, with the paths under
        // "select_result".
        shadowOf(report).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void reportAUserWithReasonTextAndPictures() throws Exception {
        String[] other = user("骗子");
        as(user("举报人"));
        PersonalActivity page = ProfilesTest.open(PersonalActivity.class, "id", other[0]);
        ImageView icon = page.findViewById(R.id.img_right);
        assertEquals(R.mipmap.xx_qtcy_jb_03, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With "type" "1" the same page opens without the report row.
        PersonalActivity viewOnly = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("id", other[0]).putExtra("type", "1")).setup().get();
        assertEquals(View.GONE, viewOnly.findViewById(R.id.re_change).getVisibility());
        IllegalToReportActivity step1 = click(page, R.id.re_change, IllegalToReportActivity.class);
        IllegalToReport2Activity step2 = click(step1, R.id.re_two, IllegalToReport2Activity.class);
        IllegalToReport3Activity report = click(step2, R.id.re_one, IllegalToReport3Activity.class);
        assertEquals(other[0], report.getIntent().getStringExtra("id"));
        // The reason text shown on step two travels to step three as the "content" extra.
        assertEquals(text(step2, R.id.tv_one), report.getIntent().getStringExtra("content"));

        // Each file gets different one-byte content, so the three uploads are distinct files.
        String a = Accounts.file("pic", new byte[]{1}).getPath(), b = Accounts.file("pic", new byte[]{2}).getPath();
        pick(report, 3, a, b);
        // Two pictures plus the add tile make three items.
        assertEquals(3, rows(report, R.id.good_evaluate_phones));
        pick(report, 1, Accounts.file("pic", new byte[]{3}).getPath());
        // three pictures fill the grid; the add tile is gone
        assertEquals(3, rows(report, R.id.good_evaluate_phones));

        report.findViewById(R.id.tv_confirm).performClick();
        // Pictures alone are not enough: without text the report is refused with a toast.
        waitToast("请填写举报原因");
        ((EditText) report.findViewById(R.id.ed_content)).setText("冒充客服骗钱");
        report.findViewById(R.id.tv_confirm).performClick();
        waitFor(report::isFinishing);
        waitToast("举报成功，我们会尽快处理");
        // lastFileFields lists the field names of the last upload, so the three pictures are sent
        // as fields 0, 1 and 2.
        assertEquals(Arrays.asList("0", "1", "2"), StubServer.get().lastFileFields);
    }

    @Test
    public void complaintFromTheReportDialog() {
        Accounts.signIn("申诉人");
        ReportActivity reported = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_appeal).performClick();
        // Tapping appeal finishes the report screen at once, before the complaint screen is built.
        assertTrue(reported.isFinishing());
        ComplaintActivity complaint = next(reported, ComplaintActivity.class);
        complaint.findViewById(R.id.tv_submit).performClick();
        waitToast("请输入申诉内容");
        assertFalse(complaint.isFinishing());
        ((EditText) complaint.findViewById(R.id.ed_content)).setText("我的活动被误判违规");
        complaint.findViewById(R.id.tv_submit).performClick();
        waitFor(complaint::isFinishing);
        waitToast("投诉已提交，我们会尽快处理");
    }
}
