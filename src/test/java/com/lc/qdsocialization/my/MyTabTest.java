/*
 * Signs in a test account, opens the launcher's "me" tab through Screens, and checks the header
 * fields and red dots filled from the profile request. It then taps each row and compares the
 * class of the activity that click started. ROWS is shared by the signed-in and logged-out tests,
 * so one row order maps to the screens array in the first test and to the login screen in the
 * last. The audit-dot test first needs NoticesTest.publishAndJoin to leave a sign-up waiting for
 * approval before the tab loads.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: its header from User/mine and the screens its rows open. */
@RunWith(AppTestRunner.class)
public class MyTabTest {

    /**
     * Order matters: ROWS[i] is paired with screens[i] in the first test, so a new row needs its
     * screen at the same index there.
     */
    static final int[] ROWS = {R.id.img_head, R.id.ll_name, R.id.img_rechange, R.id.ll_enrol, R.id.ll_posted,
            R.id.ll_enrolaudit, R.id.ll_notes, R.id.ll_message, R.id.ll_commission, R.id.ll_complaint, R.id.ll_settings};

    @Test
    public void headerShowsTheProfileAndRowsOpenTheirScreens() throws Exception {
        // The first element of the returned array is what the header shows as the invite code, as
        // the tv_id check below expects.
        String[] user = Accounts.signIn("小红");
        Activity main = Screens.openMy();
        // The header fills after a request, so the wait on the nickname comes before the other
        // header fields are read.
        waitFor(() -> text(main, R.id.tv_nickname).equals("小红"));
        assertEquals("邀请码(ID) : " + user[0], text(main, R.id.tv_id));
        assertEquals("出席率 : 100.00%", text(main, R.id.tv_chuxi));
        // Accepts only a two-digit percentage with two decimals, 10.00% to 99.99%, e.g. "完善率 :
        // 42.86%"; the failure message is the actual text.
        assertTrue(text(main, R.id.tv_wanshan), text(main, R.id.tv_wanshan).matches("完善率 : [1-9]\\d\\.\\d\\d%"));
        // not a member: the "open VIP" banner; the welcome notice is unread, no audits wait
        assertEquals(View.GONE, main.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_red).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_red_audit).getVisibility());

        // Parallel to ROWS: the head image, the name row and the recharge image all open
        // PersonalActivity.
        Class<?>[] screens = {PersonalActivity.class, PersonalActivity.class, PersonalActivity.class, EnrolActivity.class,
                PostedActivity.class, EnrolAuditActivity.class, ActivityNotesActivity.class, MessageNotificationActivity.class,
                CommissionActivity.class, ComplaintActivity.class, SettingsActivity.class};
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // start its own click caused.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.img_skin).performClick();
        Intent skin = shadowOf(main).getNextStartedActivity();
        assertEquals(SetThemeActivity.class.getName(), skin.getComponent().getClassName());
        // The skin button passes the membership flag as a string extra, and for this non-member
        // account it is "1".
        assertEquals("1", skin.getStringExtra("isVip"));
        main.findViewById(R.id.iv_open_vip).performClick();
        assertEquals(VipRenewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignUpAwaitingApprovalDotsTheAuditRow() throws Exception {
        // The organiser signs in first so the activity that publishAndJoin publishes belongs to
        // this account; isstatus "1" leaves the new member's sign-up waiting.
        Accounts.signIn("组织者");
        NoticesTest.publishAndJoin("1", "报名成功，请等待组织者审核");
        Activity main = Screens.openMy();
        waitFor(() -> main.findViewById(R.id.img_red_audit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutTheRowsOpenLogin() throws Exception {
        // Only the guide flag is saved and no account signs in, so the tab runs logged out.
        BaseApplication.basePreferences.saveIsGuide(true);
        Activity main = Screens.openMy();
        assertEquals("请登录", text(main, R.id.tv_nickname));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_open_vip).getVisibility());
        // With no one signed in, every row, the head image included, starts LoginActivity instead
        // of its own screen.
        for (int row : ROWS) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
