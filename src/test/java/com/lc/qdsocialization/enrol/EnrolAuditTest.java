/*
 * Drives the enrolment, audit and check-in screens end to end. Each test signs accounts in,
 * publishes an activity and signs up through direct requests, then opens screens with Robolectric
 * and checks the rows, texts, icons and toasts they show. The static helpers are shared with
 * SignCollectTest: release and signUp block on their callbacks, as switches the saved uid and
 * token, start and next open a screen and settle, and row finds a laid-out RecyclerView row by its
 * text. Requests run as whichever account was signed in or switched to last, so the order of
 * signIn and as calls matters.
 */
package com.lc.qdsocialization.enrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.EnrolActivity;
import com.lc.qdsocialization.activity.EnrolAuditActivity;
import com.lc.qdsocialization.activity.EnrolAuditPersonDataActivity;
import com.lc.qdsocialization.activity.EnrolAuditTwoActivity;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.conn.PostDynamicSign;
import com.lc.qdsocialization.conn.PostSetRelease;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My enrolments, auditing sign-ups and checking in, through the screens against the stand-in. */
@RunWith(AppTestRunner.class)
public class EnrolAuditTest {

    // ------------------------------------------------------------ shared steps

    static String time(long offsetMinutes) {
        // The offset is a long, so minutes times 60000 cannot overflow int; time(-60) gives the
        // minute one hour before now and time(120) two hours after, in the form yyyy-MM-dd HH:mm.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + offsetMinutes * 60000);
    }

    /** Publishes an ongoing activity as the signed-in user; returns its dynamic_id. */
    static String release(String title, String isstatus, String anonymous) {
        // A one-element array lets the anonymous callback write the result; null means no answer
        // yet, which is what the wait below polls for.
        final String[] id = {null};
        PostSetRelease p = new PostSetRelease(new AsyCallBack<PostSetRelease.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostSetRelease.Info info) throws Exception {
                // Any code other than "200" is stored with a "failed: " prefix and the server's
                // toast, so the assertion below fails with that message instead of returning an
                // id.
                id[0] = "200".equals(info.code) ? info.dynamic_id : "failed: " + toast;
            }
        });
        p.title = title;
        p.address = "青岛市市南区";
        p.latitude = "36.06";
        p.longitude = "120.38";
        p.type = "1";
        // Starting an hour ago and ending in two hours makes the activity ongoing now, which is
        // why it lists under re_ing and not under re_notstart or re_end.
        p.start_time = time(-60);
        p.end_time = time(120);
        p.enrollment = "";
        // In these tests isstatus "1" leaves sign-ups pending until the organiser audits them,
        // while "2" shows them as passed at once; anonymous "2" makes the enrolled people show as
        // 匿名用户.
        p.isstatus = isstatus;
        p.anonymous = anonymous;
        p.cover = "";
        p.json = "";
        p.execute(false);
        waitFor(() -> id[0] != null);
        assertTrue(id[0], !id[0].startsWith("failed"));
        return id[0];
    }

    /** A callback that keeps the message a request ended with. */
    static class Ended extends AsyCallBack<Object> {
        /**
         * Volatile because the callback writes it while the waitFor condition reads it.
         */
        volatile String toast;

        @Override
        public void onEnd(String toast, int type) {
            // String.valueOf turns a null message into "null", so await still ends when a request
            // finishes without one.
            this.toast = String.valueOf(toast);
        }

        /**
         * Runs the request and blocks until onEnd has fired, returning its message; an instance
         * holds one message, so use a new Ended per request.
         */
        String await(AsyPost<?> post) {
            post.execute(false);
            waitFor(() -> toast != null);
            return toast;
        }
    }

    /** Signs the signed-in user up for the activity through Dynamic/sign. */
    static void signUp(String dynamicId) {
        Ended ended = new Ended();
        PostDynamicSign p = new PostDynamicSign(ended);
        p.dynamic_id = dynamicId;
        // The sign-up counts only if the end message starts with "报名成功"; otherwise the message
        // itself is the failure text.
        assertTrue(ended.await(p), ended.toast.startsWith("报名成功"));
    }

    /**
     * Index 0 is saved as the uid and index 1 as the token, so the next requests run as that
     * account without signing in again.
     */
    static void as(String[] user) {
        BaseApplication.basePreferences.saveUid(user[0]);
        BaseApplication.basePreferences.saveToken(user[1]);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; settle then waits out the
        // requests the screen sent while starting.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Starts the activity the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric only records a started activity, so the recorded intent is taken off the
        // queue, its target class checked, and the screen built from it; each intent can be taken
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Idles until the shared loading dialog has closed (the requests of the screen have answered). */
    static void settle() {
        // The first call's condition already holds, so waitFor gets one pass before the dialog is
        // examined.
        waitFor(() -> true);
        // Done once there is no dialog at all or the latest one is no longer showing.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first in child order, returning the first TextView (or subclass) whose text equals the
     * argument exactly; null if none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The row of a shown list that shows the text, waiting for it to load. */
    static View row(Activity a, String text) {
        settle();
        final View[] found = {null};
        // The search result is stored inside the condition so the row found on the successful poll
        // is returned; this overload waits until the row appears, so absence checks call the View
        // overload instead.
        waitFor(() -> (found[0] = row(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    static View row(View v, String text) {
        // Hidden subtrees and leaf views are skipped, so a row on a tab that is not showing is
        // never found.
        if (!v.isShown() || !(v instanceof ViewGroup)) {
            return null;
        }
        if (v instanceof RecyclerView) {
            // The RecyclerView is measured and laid out at 1080 by 1920 so that its adapter's rows
            // exist as child views; only rows laid out in that area can be found.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            // A match counts only inside a RecyclerView, and the direct child is returned, so
            // callers get the whole row to click or search further.
            if (v instanceof RecyclerView && find(c, text) != null) {
                return c;
            }
            View f = row(c, text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // The id must name a TextView in the given tree; otherwise the cast or the null lookup
        // throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // Passes once a toast with exactly this text has been shown at any time during the test,
        // not just the latest one.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    // ------------------------------------------------------------ tests

    @Test
    public void enrolThenOrganiserPassesThenParticipantChecksIn() throws Exception {
        // The organiser publishes an activity that needs an audit; the participant then signs in
        // and signs up, so the participant is the current user at the start of the screen part.
        String[] organiser = Accounts.signIn("组织者");
        String did = release("周末徒步", "1", "1");
        String[] joiner = Accounts.signIn("参与者");
        signUp(did);

        // the participant's enrolments: pending
        Activity main = AppStartTest.launch();
        main.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.ll_enrol).performClick();
        EnrolActivity enrol = next(main, EnrolActivity.class);
        // The ongoing tab lists the activity first; the not-started tab must not, because its
        // start time is already past.
        row(enrol, "周末徒步");
        enrol.findViewById(R.id.re_notstart).performClick();
        settle();
        // The View overload is used here because it does not wait; the Activity overload would
        // wait forever for a row that should be absent.
        assertNull(row(enrol.getWindow().getDecorView(), "周末徒步"));
        enrol.findViewById(R.id.re_ing).performClick();
        View r = row(enrol, "周末徒步");
        // While pending the row shows img_yin, and the details say 待审核 with no check-in button.
        assertEquals(View.VISIBLE, r.findViewById(R.id.img_yin).getVisibility());
        r.findViewById(R.id.ll_left).performClick();
        EnrolDetailsActivity details = next(enrol, EnrolDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_status).contains("我的报名：待审核"));
        assertEquals(View.GONE, details.findViewById(R.id.tv_check).getVisibility());

        // the organiser sees the red dot, opens the pending sign-ups and passes the one selected
        as(organiser);
        Activity main2 = AppStartTest.launch();
        main2.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        // img_red_audit only appears for the organiser while sign-ups are waiting for an audit.
        waitFor(() -> main2.findViewById(R.id.img_red_audit).getVisibility() == View.VISIBLE);
        main2.findViewById(R.id.ll_enrolaudit).performClick();
        EnrolAuditActivity audit = next(main2, EnrolAuditActivity.class);
        row(audit, "周末徒步").performClick();
        EnrolAuditTwoActivity two = next(audit, EnrolAuditTwoActivity.class);
        // Passing needs a selection, so the participant's select icon is tapped before confirming.
        row(two, "参与者").findViewById(R.id.img_select).performClick();
        two.findViewById(R.id.tv_confirm).performClick();
        waitToast("已通过");
        audit.findViewById(R.id.re_ing).performClick();
        row(audit, "周末徒步");

        // the participant: passed in the enrolments and the details, joins the group, checks in once
        as(joiner);
        EnrolActivity enrol2 = start(EnrolActivity.class, new Intent());
        View passed = row(enrol2, "周末徒步");
        // After passing, the row's icon is built from R.mipmap.tyg; a rejection shows R.mipmap.wtg
        // instead.
        assertEquals(R.mipmap.tyg, image(passed.findViewById(R.id.img_yin)));
        passed.findViewById(R.id.ll_left).performClick();
        EnrolDetailsActivity again = next(enrol2, EnrolDetailsActivity.class);
        waitFor(() -> text(again, R.id.tv_status).contains("我的报名：已通过"));
        again.findViewById(R.id.tv_group).performClick();
        settle();
        Intent chat = shadowOf(again).getNextStartedActivity();
        // The group button starts a view on a "rong" URI whose path starts with
        // /conversation/group, and the check-in button then becomes shown.
        assertEquals("rong", chat.getData().getScheme());
        assertTrue(chat.getData().getPath().startsWith("/conversation/group"));
        assertTrue(again.findViewById(R.id.tv_check).isShown());
        again.findViewById(R.id.tv_check).performClick();
        waitToast("签到成功");
        // A check-in changes the button to 已签到 and raises the count to one.
        waitFor(() -> text(again, R.id.tv_check).equals("已签到") && text(again, R.id.tv_sign_num).equals("已签到 1 人"));
        // a second tap sends nothing (the server would answer 你已签到)
        again.findViewById(R.id.tv_check).performClick();
        settle();
        assertFalse(ShadowToast.showedToast("你已签到"));
    }

    @Test
    public void cancelEnrolmentAndNoGroupButtonWhenOpenedFromTheGroup() {
        Accounts.signIn("组织者");
        String did = release("咖啡品鉴", "2", "1");
        Accounts.signIn("参与者");
        signUp(did);

        // Type "0" opens the details as if from the group, which hides tv_group; with isstatus "2"
        // the sign-up is already passed, so check-in is offered.
        EnrolDetailsActivity fromGroup = start(EnrolDetailsActivity.class, new Intent().putExtra("dynamic_id", did).putExtra("type", "0"));
        waitFor(() -> text(fromGroup, R.id.tv_status).contains("我的报名：已通过"));
        assertEquals(View.GONE, fromGroup.findViewById(R.id.tv_group).getVisibility());
        assertTrue(fromGroup.findViewById(R.id.tv_check).isShown());
        assertEquals("取消报名", text(fromGroup, R.id.tv_enrol));
        fromGroup.findViewById(R.id.tv_enrol).performClick();
        // Cancelling asks for confirmation first; the positive button of that dialog sends the
        // cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("已取消报名");
        waitFor(() -> text(fromGroup, R.id.tv_enrol).equals("立即报名"));
        // After the cancel the button offers to sign up again, check-in is hidden, and the
        // enrolment list keeps the row with status 已取消报名.
        assertEquals(View.GONE, fromGroup.findViewById(R.id.tv_check).getVisibility());

        EnrolActivity enrol = start(EnrolActivity.class, new Intent());
        assertEquals("已取消报名", text(row(enrol, "咖啡品鉴"), R.id.tv_status));
    }

    static int image(View v) {
        // Reads which resource id the shown drawable was created from, so icons can be compared
        // with R.mipmap values.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void organiserRejectsFromTheApplicantsProfile() {
        String[] organiser = Accounts.signIn("组织者");
        String did = release("读书会", "1", "1");
        String[] joiner = Accounts.signIn("小红");
        signUp(did);

        as(organiser);
        EnrolAuditActivity audit = start(EnrolAuditActivity.class, new Intent());
        row(audit, "读书会").performClick();
        EnrolAuditTwoActivity two = next(audit, EnrolAuditTwoActivity.class);
        // Tapping the row itself, not the select icon, opens the applicant's profile, which shows
        // one album photo and a reject button.
        row(two, "小红").performClick();
        EnrolAuditPersonDataActivity person = next(two, EnrolAuditPersonDataActivity.class);
        waitFor(() -> text(person, R.id.tv_nickname).equals("小红"));
        assertEquals(1, ((RecyclerView) person.findViewById(R.id.re_album)).getAdapter().getItemCount());
        assertTrue(person.findViewById(R.id.tv_reject).isShown());
        person.findViewById(R.id.tv_reject).performClick();
        // A rejection closes the profile screen, and the sign-up then appears under the ended tab
        // (re_end), where ll_bottom with the audit buttons is hidden.
        waitFor(person::isFinishing);
        audit.findViewById(R.id.re_end).performClick();
        row(audit, "读书会").performClick();
        EnrolAuditTwoActivity rejected = next(audit, EnrolAuditTwoActivity.class);
        row(rejected, "小红");
        assertEquals(View.GONE, rejected.findViewById(R.id.ll_bottom).getVisibility());

        as(joiner);
        EnrolActivity enrol = start(EnrolActivity.class, new Intent());
        View r = row(enrol, "读书会");
        assertEquals(R.mipmap.wtg, image(r.findViewById(R.id.img_yin)));
        r.findViewById(R.id.ll_left).performClick();
        EnrolDetailsActivity details = next(enrol, EnrolDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_status).contains("我的报名：未通过"));
        assertEquals("报名未通过", text(details, R.id.tv_enrol));
        assertEquals(View.GONE, details.findViewById(R.id.tv_check).getVisibility());
    }

    @Test
    public void auditNeedsASelectionAndActsOnTheSelected() {
        String[] organiser = Accounts.signIn("组织者");
        String did = release("羽毛球", "1", "1");
        String[] first = Accounts.signIn("小张");
        signUp(did);
        String[] second = Accounts.signIn("小李");
        signUp(did);

        as(organiser);
        EnrolAuditTwoActivity two = start(EnrolAuditTwoActivity.class,
                new Intent().putExtra("dynamic_id", Integer.parseInt(did)).putExtra("type", 1));
        row(two, "小张");
        // Confirming with nothing selected only shows "请选择邀请人".
        two.findViewById(R.id.tv_confirm).performClick();
        waitToast("请选择邀请人");
        row(two, "小张").findViewById(R.id.img_select).performClick();
        // The second tap clears 小张's selection, so only 小李 is passed; 小李's row then leaves the
        // list and 小张's stays.
        row(two, "小张").findViewById(R.id.img_select).performClick();
        row(two, "小李").findViewById(R.id.img_select).performClick();
        two.findViewById(R.id.tv_confirm).performClick();
        waitToast("已通过");
        row(two, "小张");
        assertNull(row(two.getWindow().getDecorView(), "小李"));
        // all that are left, rejected together
        two.findViewById(R.id.ll_add).performClick();
        two.findViewById(R.id.tv_cancel).performClick();
        waitToast("已拒绝");

        as(second);
        EnrolDetailsActivity passed = start(EnrolDetailsActivity.class, new Intent().putExtra("dynamic_id", did));
        waitFor(() -> text(passed, R.id.tv_status).contains("我的报名：已通过"));
        as(first);
        EnrolDetailsActivity rejected = start(EnrolDetailsActivity.class, new Intent().putExtra("dynamic_id", did));
        waitFor(() -> text(rejected, R.id.tv_status).contains("我的报名：未通过"));
    }

    /** Select-all, then the next page: its rows show unselected, so confirming asks for a selection. */
    @Test
    public void aNextPageStartsTheSelectionOver() {
        String[] organiser = Accounts.signIn("组织者");
        String did = release("夜跑", "1", "1");
        // Eight accounts sign up one after another, each becoming the current user before its
        // signUp.
        for (int i = 0; i < 8; i++) {
            Accounts.signIn("跑友" + i);
            signUp(did);
        }
        as(organiser);
        EnrolAuditTwoActivity two = start(EnrolAuditTwoActivity.class,
                new Intent().putExtra("dynamic_id", Integer.parseInt(did)).putExtra("type", 1));
        row(two, "跑友0");
        two.findViewById(R.id.ll_add).performClick();
        RecyclerView list = two.findViewById(R.id.xrecyclerview);
        // Scrolling to a position past the eight rows and reporting the idle state by hand asks
        // the list for its next page; scrollToPosition alone reports no scroll state.
        list.scrollToPosition(9);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitToast("已加载全部内容");
        two.findViewById(R.id.tv_confirm).performClick();
        // Rows added by the next page show unselected, so the earlier select-all no longer counts
        // and confirming asks for a selection again.
        waitToast("请选择邀请人");
    }

    @Test
    public void avatarAndReportTappedWhileNoProfileIsLoadedOpenNothing() {
        Accounts.signIn("组织者");
        // Type "2" with id "0" is built without settle, so taps come while no profile has loaded.
        EnrolAuditPersonDataActivity person = Robolectric.buildActivity(EnrolAuditPersonDataActivity.class,
                new Intent().putExtra("type", "2").putExtra("id", "0")).setup().get();
        person.findViewById(R.id.img_head).performClick();
        person.findViewById(R.id.re_change).performClick();
        assertNull(shadowOf(person).getNextStartedActivity());
    }
}
