/*
 * Checks the organiser's views of an activity's check-ins and enrolled people, the anonymous case,
 * collecting and uncollecting, and two screens that work without requests. Each test sets up data
 * with direct requests and the helpers from EnrolAuditTest, then opens screens with start or next
 * and reads rows and texts. The anonymous test first marks a membership order paid through
 * StubServer before publishing. As in EnrolAuditTest, requests run as the account signed in or
 * switched to last.
 */
package com.lc.qdsocialization.enrol;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityDynamicsActivity;
import com.lc.qdsocialization.activity.ActivitySignActivity;
import com.lc.qdsocialization.activity.AddFriendDetailsActivity;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.activity.EnrolMemberActivity;
import com.lc.qdsocialization.activity.MyCollectActivity;
import com.lc.qdsocialization.activity.MyCollectDetailsActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.RegisteredPeopleActivity;
import com.lc.qdsocialization.conn.PostDynamicCollection;
import com.lc.qdsocialization.conn.PostOrderPay;
import com.lc.qdsocialization.conn.PostSignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.Ended;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.as;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.find;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.image;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.next;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.release;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.row;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.settle;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.signUp;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.start;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.text;
import static com.lc.qdsocialization.enrol.EnrolAuditTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The check-in list, the enrolled people, collections and the unreached screens of the area. */
@RunWith(AppTestRunner.class)
public class SignCollectTest {

    static int count(View list) {
        // Counts the adapter's items, not the laid-out rows, so it also sees rows outside the
        // visible area.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void organiserSeesCheckInsAndEnrolledPeople() {
        String[] organiser = Accounts.signIn("组织者");
        String did = release("音乐节", "2", "1");
        String[] checked = Accounts.signIn("阿杰");
        signUp(did);
        Ended ended = new Ended();
        PostSignActivity sign = new PostSignActivity(ended);
        sign.dynamic_id = did;
        // 阿杰 checks in with a direct request, which must end with exactly "签到成功"; 阿美 only signs
        // up, so one of the two is checked in.
        assertEquals("签到成功", ended.await(sign));
        Accounts.signIn("阿美");
        signUp(did);

        as(organiser);
        PostedDetailsActivity details = start(PostedDetailsActivity.class, new Intent().putExtra("dynamic_id", did));
        waitFor(() -> text(details, R.id.tv_sign_num).equals("已签到 1 人"));
        details.findViewById(R.id.re_sign).performClick();
        ActivitySignActivity signs = next(details, ActivitySignActivity.class);
        // The release left enrollment empty, and the header reads 不限人活动 with one check-in.
        assertEquals("不限人活动1人已签到", text(signs, R.id.tv_num));
        // The checked-in row's icon comes from R.mipmap.qd1_03 and the other's from
        // R.mipmap.qd2_03.
        assertEquals(R.mipmap.qd1_03, image(row(signs, "阿杰").findViewById(R.id.img_sign)));
        assertEquals(R.mipmap.qd2_03, image(row(signs, "阿美").findViewById(R.id.img_sign)));
        row(signs, "阿杰").performClick();
        // Tapping a person opens their profile with that user's id in the "id" extra; the
        // enrolled-people list does the same.
        assertEquals(checked[0], next(signs, AddFriendDetailsActivity.class).getIntent().getStringExtra("id"));

        details.findViewById(R.id.re_people).performClick();
        RegisteredPeopleActivity people = next(details, RegisteredPeopleActivity.class);
        row(people, "阿美");
        row(people, "阿杰").performClick();
        assertEquals(checked[0], next(people, AddFriendDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void anonymousActivityHidesTheEnrolledPeople() {
        String[] organiser = Accounts.signIn("会员");
        final String[] order = {null};
        // An Ended subclass is used only to capture the order number from onSuccess; the wait
        // polls that number, not the end message.
        PostOrderPay pay = new PostOrderPay(new Ended() {
            @Override
            public void onSuccess(String toast, int type, Object o) {
                order[0] = ((PostOrderPay.OrderPayInfo) o).order_number;
            }
        });
        pay.user_id = organiser[0];
        pay.month = "1";
        pay.money = "30.00";
        pay.execute(false);
        waitFor(() -> order[0] != null);
        // The order is marked paid on the server before the anonymous activity is published.
        assertTrue(StubServer.get().markOrderPaid(order[0]));
        String did = release("假面舞会", "2", "2");
        Accounts.signIn("阿杰");
        signUp(did);

        EnrolDetailsActivity details = start(EnrolDetailsActivity.class, new Intent().putExtra("dynamic_id", did));
        waitFor(() -> text(details, R.id.tv_nickname).equals("匿名用户"));
        details.findViewById(R.id.re_people).performClick();
        RegisteredPeopleActivity people = next(details, RegisteredPeopleActivity.class);
        View r = row(people, "匿名用户");
        // The real nickname appears nowhere in the people list, and tapping the anonymous row
        // starts no screen.
        assertNull(find(people.getWindow().getDecorView(), "阿杰"));
        r.performClick();
        assertNull(shadowOf(people).getNextStartedActivity());
    }

    @Test
    public void collectionsListAndUncollect() {
        Accounts.signIn("组织者");
        String did = release("夜跑", "2", "1");
        Accounts.signIn("跑友");
        Ended ended = new Ended();
        PostDynamicCollection collect = new PostDynamicCollection(ended);
        collect.dynamic_id = did;
        // Collecting through the request must end with exactly "收藏成功".
        assertEquals("收藏成功", ended.await(collect));

        MyCollectActivity mine = start(MyCollectActivity.class, new Intent());
        assertEquals("进行中", text(row(mine, "夜跑"), R.id.tv_status));
        mine.findViewById(R.id.re_end).performClick();
        settle();
        // No wait here: the ended tab must not list an activity that ends in two hours.
        assertNull(row(mine.getWindow().getDecorView(), "夜跑"));
        mine.findViewById(R.id.re_ing).performClick();
        row(mine, "夜跑").performClick();
        MyCollectDetailsActivity details = next(mine, MyCollectDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_collect).equals("取消收藏"));
        details.findViewById(R.id.tv_collect).performClick();
        waitToast("已取消收藏");
        // After uncollecting, the button switches back to 收藏, and a freshly opened collection list
        // no longer shows the activity.
        waitFor(() -> text(details, R.id.tv_collect).equals("收藏"));

        MyCollectActivity after = start(MyCollectActivity.class, new Intent());
        assertNull(row(after.getWindow().getDecorView(), "夜跑"));
    }

    @Test
    public void unreachedScreensShowWhatTheyBuild() {
        EnrolMemberActivity members = start(EnrolMemberActivity.class, new Intent());
        // The members screen shows ten rows, the last named 名字9, with no account signed in.
        assertEquals(10, count(members.findViewById(R.id.enrol_member_rv)));
        row(members, "名字9");
        ActivityDynamicsActivity dynamics = start(ActivityDynamicsActivity.class, new Intent());
        // Both lists of the dynamics screen stay empty, and its back button finishes it.
        assertEquals(0, count(dynamics.findViewById(R.id.recyclerview_enrol)));
        assertEquals(0, count(dynamics.findViewById(R.id.recyclerview_posted)));
        dynamics.findViewById(R.id.re_back).performClick();
        assertTrue(dynamics.isFinishing());
    }
}
