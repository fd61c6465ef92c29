/*
 * Robolectric tests of the details screen of an activity published by someone else, run against a
 * StubServer that is reset before each test. The helpers open() and tap() build the screen from a
 * "dynamic_id" extra, or click one of its buttons. They then poll until the server's answer has
 * redrawn a label, so no assertion runs before the asynchronous request finishes. Tests seed
 * activities and users through Acts and Accounts and switch the signed-in user with
 * Accounts.signIn. They then check toasts, labels, dialogs and which activity is started next. A
 * screen opened earlier keeps what it loaded, and the full-or-already-enrolled test depends on
 * that.
 */
package com.lc.qdsocialization.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.fenrilio.helper.http.AsyCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.ActivityLocationActivity;
import com.lc.qdsocialization.activity.AddFriendDetailsActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.activity.RegisteredPeopleActivity;
import com.lc.qdsocialization.activity.ReportActivityActivity;
import com.lc.qdsocialization.conn.PostActivityPic;
import com.lc.qdsocialization.conn.PostLeave;
import com.lc.qdsocialization.conn.PostSelects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Someone else's activity opened from the home tab: details, enrol, cancel, collect, group, report. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailsTest {

    /**
     * Each test seeds its own users and activities, so clearing the stub server here stops the
     * data of one test from changing the results of the next.
     */
    @Before
    public void fresh() {
        StubServer.get().reset();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, so pass
     * only TextView ids.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the details of the activity with this dynamic_id as the signed-in user. */
    static ActivityListDetailsActivity open(String id) {
        // setup() takes the activity through create, start and resume, so its details request is
        // already under way when get() returns.
        ActivityListDetailsActivity d = Robolectric.buildActivity(ActivityListDetailsActivity.class,
                new android.content.Intent().putExtra("dynamic_id", id)).setup().get();
        // tv_name stays empty until the details answer is bound, so non-empty text is the sign
        // that the whole screen has been filled in.
        waitFor(() -> text(d, R.id.tv_name).length() > 0);
        return d;
    }

    /** Taps a button of the details and waits for the screen to show the given text there. */
    static void tap(Activity d, int id, String then) {
        // The click only starts a request. Waiting for the button's own text to become `then`, for
        // example tv_enrol turning into "取消报名", shows that the server answered and the screen
        // redrew.
        d.findViewById(id).performClick();
        waitFor(() -> text(d, id).equals(then));
    }

    @Test
    public void markerAndRowOpenTheRightDetails() throws Exception {
        String uid = Accounts.signIn("老王")[0];
        // A one-element array lets the anonymous callback hand the uploaded URL back, because it
        // can capture only effectively final locals; null means no answer has arrived yet.
        String[] pic = {null};
        PostActivityPic upload = new PostActivityPic(new AsyCallBack<PostActivityPic.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostActivityPic.Info info) throws Exception {
                pic[0] = info.data.pic_urls.get(0);
            }
        });
        // Two bytes are uploaded under "pic" and the first URL returned is put into the activity's
        // content, so the details list has an image row to check.
        upload.pic_url.add(Accounts.file("pic", new byte[]{1, 2}));
        upload.execute(false);
        waitFor(() -> pic[0] != null);
        // The last argument is a JSON fragment of type 1 holding the picture URL; further down,
        // the details list has 2 rows and row 0 shows img_content.
        String[] act = Acts.publish(uid, "登山", 2, 31.2, 121.4, "10", "2", Acts.time(3600000L), Acts.time(7200000L),
                "{\"type\":1,\"content\":\"" + pic[0] + "\"},");
        // For the organiser, the single marker opens PostedDetailsActivity rather than the details
        // screen seen by other users.
        Activity mine = AppStartTest.launch();
        MapView map = mine.findViewById(R.id.map);
        waitFor(() -> map.getChildCount() == 1);
        map.getChildAt(0).performClick();
        assertEquals(PostedDetailsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Signing in as a second user and launching again shows the same single marker, which now
        // opens ActivityListDetailsActivity.
        Accounts.signIn("看客");
        Activity main = AppStartTest.launch();
        MapView map2 = main.findViewById(R.id.map);
        waitFor(() -> map2.getChildCount() == 1);
        map2.getChildAt(0).performClick();
        ActivityListDetailsActivity d = Acts.next(main);
        waitFor(() -> text(d, R.id.tv_name).equals("登山"));
        String all = Acts.texts(d.getWindow().getDecorView());
        // The "\n" after a string ties the match to the end of a label. "已报名 0 人（限10人）" shows the
        // "10" passed to publish.
        assertTrue(all, all.contains("老王\n") && all.contains("登山路1号") && all.contains("登山的介绍\n")
                && all.contains("已报名 0 人（限10人）") && all.contains("立即报名"));
        android.support.v7.widget.RecyclerView rows = d.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_content).getVisibility());

        d.findViewById(R.id.ll_user).performClick();
        AddFriendDetailsActivity organiser = Acts.next(d);
        // The organiser row passes the organiser's id as "id", which matches act[2] returned by
        // publish.
        assertEquals(act[2], organiser.getIntent().getStringExtra("id"));
        d.findViewById(R.id.re_location).performClick();
        ActivityLocationActivity where = Acts.next(d);
        // The location screen receives the latitude as a string, so it is parsed and compared with
        // the published 31.2 within 1e-9.
        assertEquals(31.2, Double.parseDouble(where.getIntent().getStringExtra("lat")), 1e-9);

        // logged out, a row of the list asks to log in first
        BaseApplication.basePreferences.saveUid("");
        main.findViewById(R.id.re_right).performClick();
        XRecyclerView list = main.findViewById(R.id.xrecyclerview);
        // The refresh header and load-more footer are children too, so more than 2 children means
        // at least one data row is laid out; adapter position 1 is the first row after the header.
        waitFor(() -> list.getChildCount() > 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enrolThenCancelChangesTheDetails() throws Exception {
        // release returns the dynamic id in [0]; [1] is later used as the activity's group id.
        String[] act = Acts.release("老王", "登山", 2, 31.2, 121.4, "10", "2");
        Accounts.signIn("小李");
        ActivityListDetailsActivity d = open(act[0]);
        tap(d, R.id.tv_enrol, "取消报名");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // This activity was released with "2" as its last argument and the sign-up is approved at
        // once. The one below, with "1", stays pending.
        assertTrue(text(d, R.id.tv_status).contains("我的报名：已通过"));
        assertTrue(text(d, R.id.tv_num).startsWith("已报名 1 人"));
        // The registered-people list is loaded separately, so wait until it contains the new
        // user's name.
        d.findViewById(R.id.re_people).performClick();
        RegisteredPeopleActivity people = Acts.next(d);
        waitFor(() -> Acts.texts(people.findViewById(R.id.recyclerview)).contains("小李"));

        d.findViewById(R.id.tv_enrol).performClick();
        // Cancelling goes through a confirmation dialog; nothing is sent until its positive button
        // is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(d, R.id.tv_enrol).equals("立即报名"));
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
        assertTrue(text(d, R.id.tv_num).startsWith("已报名 0 人"));

        // an activity needing the organiser's audit shows the sign-up as pending, and no group yet
        String[] audited = Acts.release("老张", "读书会", 4, 31.2, 121.4, "10", "1");
        // A user who has not signed up yet, so the enrol button starts from "立即报名".
        Accounts.signIn("小李2");
        ActivityListDetailsActivity d2 = open(audited[0]);
        tap(d2, R.id.tv_enrol, "取消报名");
        assertEquals("报名成功，请等待组织者审核", ShadowToast.getTextOfLatestToast());
        assertTrue(text(d2, R.id.tv_status).contains("我的报名：待审核"));
        // While a sign-up is pending, the group entry stays hidden.
        assertEquals(View.GONE, d2.findViewById(R.id.tv_group).getVisibility());
    }

    @Test
    public void enrolWhenFullOrAlreadyEnrolledShowsTheServersMessage() {
        String[] act = Acts.release("老王", "登山", 2, 31.2, 121.4, "2", "2");
        Accounts.signIn("小李");
        // stale is opened before the user enrols, so it still offers enrolling. Its click then
        // reaches the server, which refuses with "你已报名该活动".
        ActivityListDetailsActivity stale = open(act[0]);
        ActivityListDetailsActivity d = open(act[0]);
        tap(d, R.id.tv_enrol, "取消报名");
        stale.findViewById(R.id.tv_enrol).performClick();
        waitFor(() -> "你已报名该活动".equals(ShadowToast.getTextOfLatestToast()));

        // The limit here is "2". 小李 has taken one place, and 小钱 takes the second after 小赵 opened
        // late, so late's button still offers a place that is gone.
        String zhao = Accounts.signIn("小赵")[0];
        ActivityListDetailsActivity late = open(act[0]);
        Accounts.signIn("小钱");
        tap(open(act[0]), R.id.tv_enrol, "取消报名");
        late.findViewById(R.id.tv_enrol).performClick(); // still shows a free place
        waitFor(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        // With 小赵's uid restored, a freshly opened screen reflects the full activity on the button
        // instead of offering to enrol.
        BaseApplication.basePreferences.saveUid(zhao);
        assertEquals("名额已满", text(open(act[0]), R.id.tv_enrol));
    }

    @Test
    public void collectThenUncollect() {
        String[] act = Acts.release("老王", "登山", 2, 31.2, 121.4, "10", "2");
        Accounts.signIn("小李");
        ActivityListDetailsActivity d = open(act[0]);
        assertEquals("收藏", text(d, R.id.tv_collect));
        tap(d, R.id.tv_collect, "取消收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A new screen for the same activity also shows "取消收藏", so collecting is stored on the
        // server and is not only a label change on the screen that was tapped.
        assertEquals("取消收藏", text(open(act[0]), R.id.tv_collect));
        tap(d, R.id.tv_collect, "收藏");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    /** The user ids in the group, as its settings screen loads them. */
    static List<Integer> members(String group) {
        // A done flag is used instead of waiting for a non-empty list, because a group with no
        // members is a valid answer.
        List<Integer> ids = new ArrayList<>();
        boolean[] done = {false};
        PostSelects selects = new PostSelects(new AsyCallBack<PostSelects.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostSelects.Info info) throws Exception {
                for (PostSelects.Datas m : info.data.datas) {
                    ids.add(m.user_id);
                }
                done[0] = true;
            }
        });
        // group_id must be set before execute, since the request is sent with the fields as they
        // are at that point.
        selects.group_id = group;
        selects.execute(false);
        waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void joinTheGroupOpensItsConversation() throws Exception {
        String[] act = Acts.release("老王", "登山", 2, 31.2, 121.4, "10", "2");
        // PostSelects.Datas.user_id is an int, so the signed-in id is parsed to let contains()
        // compare boxed Integers.
        int me = Integer.parseInt(Accounts.signIn("小李")[0]);
        ActivityListDetailsActivity d = open(act[0]);
        assertEquals(View.GONE, d.findViewById(R.id.tv_group).getVisibility());
        tap(d, R.id.tv_enrol, "取消报名");
        // the enrolled user left the group chat, and joins it again from the details
        boolean[] left = {false};
        // Leaving through the request directly keeps the user enrolled but outside the group chat,
        // which is the state in which tv_group rejoins.
        PostLeave leave = new PostLeave(new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                left[0] = true;
            }
        });
        leave.group_id = act[1];
        leave.message_id = "21";
        leave.execute(false);
        waitFor(() -> left[0]);
        // This checks the precondition before the tap: the user is no longer a member.
        assertFalse(members(act[1]).contains(me));

        d.findViewById(R.id.tv_group).performClick();
        // The chat is started only after the join answer arrives. peekNextStartedActivity waits
        // without consuming the intent, so Acts.next can still pick it up.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertTrue(members(act[1]).contains(me));
        PrivateTalkingActivity chat = Acts.next(d);
        // The conversation is opened through a URI whose last path segment is "group" and whose
        // "targetId" parameter is the group id from act[1].
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
        assertEquals(act[1], chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        String[] act = Acts.release("老王", "登山", 2, 31.2, 121.4, "10", "2");
        Accounts.signIn("小李");
        ActivityListDetailsActivity d = open(act[0]);
        d.findViewById(R.id.tv_report).performClick();
        ReportActivityActivity report = Acts.next(d);
        assertEquals("登山", text(report, R.id.tv_name));
        android.support.v7.widget.RecyclerView reasons = report.findViewById(R.id.recycleView);
        // Reason rows arrive asynchronously, so wait until row 1 is bound; choosing it sends
        // "虚假欺诈" as the content.
        waitFor(() -> reasons.findViewHolderForAdapterPosition(1) != null);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        report.findViewById(R.id.tv_confirm).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // lastParams holds the parameters of the latest request to the stub, which here is the
        // report sent on confirm.
        assertEquals("虚假欺诈", StubServer.get().lastParams.get("content"));
        assertEquals(act[0], StubServer.get().lastParams.get("dynamic_id"));
    }
}
