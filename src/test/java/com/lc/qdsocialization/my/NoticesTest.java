/*
 * Drives the notice centre. publishAndJoin creates server-side notices through conn classes run by
 * send; the tests then open MessageNotificationActivity from the "me" tab and follow its two
 * lists. Opening a notice and then resuming the centre clears that list's red dot. push broadcasts
 * a notification-received intent carrying a type: type "2" makes the tab and the centre re-read
 * their dots and latest titles, while type "1" reloads an open system list. send and
 * publishAndJoin are also used by MyTabTest and ThemeTest.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityMessageActivity;
import com.lc.qdsocialization.activity.MessageNotificationActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.SystemMessageActivity;
import com.lc.qdsocialization.activity.WebMessageActivity;
import com.lc.qdsocialization.conn.PostDynamicSign;
import com.lc.qdsocialization.conn.PostOrderPay;
import com.lc.qdsocialization.conn.PostReg;
import com.lc.qdsocialization.conn.PostSetRelease;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import cn.jpush.android.api.JPushInterface;
import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notice centre, its two lists, and the pushes that refresh the screens showing notices. */
@RunWith(AppTestRunner.class)
public class NoticesTest {

    /** Runs one request through its conn class and returns what its parser gave. */
    static Object send(Function<AsyCallBack<Object>, AsyPost<?>> make) {
        // got[0] receives the parser's object from onSuccess and got[1] the toast from onEnd; an
        // array lets the anonymous callback write to them.
        Object[] got = {null, null};
        // make builds the conn object around this callback and fills its fields; send only runs
        // what it returns.
        make.apply(new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object o) {
                got[0] = o;
            }

            @Override
            public void onEnd(String toast, int type) {
                got[1] = toast;
            }
        }).execute(false);
        // Waits on onEnd rather than onSuccess, so a failed request still ends the wait and send
        // returns null; it does rely on onEnd passing a non-null toast.
        waitFor(() -> got[1] != null);
        return got[0];
    }

    static void push(String type) {
        // The extra is a small JSON object, e.g. push("2") sends {"type":"2"}, under the app
        // package's category.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory("com.lc.qdsocialization").putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
        waitFor(() -> true);
    }

    /** The signed-in user publishes an activity (isstatus "1": sign-ups need approval) and a new user signs up. */
    static String publishAndJoin(String isstatus, String answer) {
        // The cast fails on a different result type, and a null from a failed publish fails later
        // at act.dynamic_id.
        PostSetRelease.Info act = (PostSetRelease.Info) send(cb -> {
            PostSetRelease p = new PostSetRelease(cb);
            p.title = "周末爬山";
            p.type = "0";
            p.address = "崂山";
            p.latitude = "36.1";
            p.longitude = "120.6";
            p.isstatus = isstatus;
            return p;
        });
        // A fresh phone number gives each call a new member, so repeated calls never sign up the
        // same account twice.
        String[] member = Accounts.register(Accounts.newPhone(), "secret1", "小李", null);
        // The sign-up's parsed result is the server's answer text: "报名成功" for isstatus "2", and
        // the waiting-for-approval text for "1", as the callers pass.
        assertEquals(answer, send(cb -> {
            PostDynamicSign p = new PostDynamicSign(cb);
            p.user_id = member[0];
            p.dynamic_id = act.dynamic_id;
            return p;
        }));
        // Returned so callers can match the dynamic_id that a notice carries into the details
        // screen.
        return act.dynamic_id;
    }

    /**
     * Returns one of View.VISIBLE, INVISIBLE or GONE for the view with this id.
     */
    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void noticesOpenWhatTheyTellOfAndLoseTheirDots() throws Exception {
        Accounts.signIn("组织者");
        // isstatus "2" admits the member at once, which produces the "新成员报名" notice checked below.
        String act = publishAndJoin("2", "报名成功");
        Activity main = Screens.openMy();
        main.findViewById(R.id.ll_message).performClick();
        ActivityController<MessageNotificationActivity> centre = Screens.follow(main, MessageNotificationActivity.class);
        MessageNotificationActivity mn = centre.get();
        // The centre loads its latest titles after a request, so the wait is on the activity
        // title; both dots are on because neither notice has been read.
        waitFor(() -> text(mn, R.id.tv_activity_title).equals("新成员报名"));
        assertEquals("欢迎加入", text(mn, R.id.tv_system_title));
        assertEquals(View.VISIBLE, shown(mn, R.id.img_red_activity));
        assertEquals(View.VISIBLE, shown(mn, R.id.img_red_system));

        // the organiser's own activity opens in its owner's view
        mn.findViewById(R.id.re_activity).performClick();
        ActivityMessageActivity acts = Screens.open(mn, ActivityMessageActivity.class);
        Screens.tap(acts, "新成员报名");
        // The notice opens PostedDetailsActivity with the same dynamic_id publishAndJoin returned.
        assertEquals(act, Screens.open(acts, PostedDetailsActivity.class).getIntent().getStringExtra("dynamic_id"));
        // Pausing and resuming runs the centre's resume again, which is when it re-reads the dots;
        // only the activity dot clears, since the system notice is still unread.
        centre.pause().resume();
        waitFor(() -> shown(mn, R.id.img_red_activity) == View.GONE);
        assertEquals(View.VISIBLE, shown(mn, R.id.img_red_system));

        // a notice of no activity opens its link
        mn.findViewById(R.id.re_system).performClick();
        SystemMessageActivity system = Screens.open(mn, SystemMessageActivity.class);
        // The welcome notice's text includes the account's nickname, so it must match the name
        // signed in above.
        Screens.tap(system, "欢迎" + "组织者" + "！完善资料、发布或报名活动，认识身边的新朋友。");
        Screens.open(system, WebMessageActivity.class);
        // This notice links nowhere, so the web screen toasts "暂无详情" instead of loading a page.
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
        centre.pause().resume();
        waitFor(() -> shown(mn, R.id.img_red_system) == View.GONE);
    }

    @Test
    public void pushesRefreshTheScreensShowingNotices() throws Exception {
        String[] inviter = Accounts.signIn("邀请人");
        Activity main = Screens.openMy();
        // The unread welcome notice keeps the tab's dot on until the system list has been opened.
        waitFor(() -> shown(main, R.id.img_red) == View.VISIBLE);
        main.findViewById(R.id.ll_message).performClick();
        MessageNotificationActivity mn = Screens.open(main, MessageNotificationActivity.class);
        mn.findViewById(R.id.re_system).performClick();
        SystemMessageActivity system = Screens.open(mn, SystemMessageActivity.class);
        View list = system.findViewById(R.id.xrecyclerview);
        waitFor(() -> Screens.find(list, "欢迎加入") != null);
        // The system list now shows the welcome notice, and the type "2" push makes the tab and
        // the centre re-check, clearing img_red, the centre's system dot and view_my_red.
        push("2");
        waitFor(() -> shown(main, R.id.img_red) == View.GONE && shown(mn, R.id.img_red_system) == View.GONE);
        assertEquals(View.GONE, shown(main, R.id.view_my_red));

        // someone the user invited buys VIP: a commission notice, then its push
        String phone = Accounts.newPhone();
        // Registering with distribution_code set to the inviter's invite code ties the new friend
        // to the inviter, so the friend's payment below earns the inviter a commission.
        PostReg.Info friend = (PostReg.Info) send(cb -> {
            PostReg p = new PostReg(cb);
            p.phone = phone;
            p.password = "secret1";
            p.code = Accounts.code(phone, "reg");
            p.nickname = "朋友";
            p.sex = "1";
            p.distribution_code = inviter[0];
            return p;
        });
        PostOrderPay.OrderPayInfo order = (PostOrderPay.OrderPayInfo) send(cb -> {
            PostOrderPay p = new PostOrderPay(cb);
            p.user_id = friend.data.user_id;
            p.money = "30.00";
            p.month = "1";
            return p;
        });
        // Completing the order on the stub server is what creates the inviter's commission notice;
        // it returns true only when the order was found.
        assertTrue(StubServer.get().markOrderPaid(order.order_number));
        push("2");
        // A type "2" push updates the centre's latest title and the tab's dot, but it doesn't
        // reload the open list, as the null check below confirms.
        waitFor(() -> text(mn, R.id.tv_system_title).equals("佣金到账") && shown(main, R.id.img_red) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(mn, R.id.img_red_system));
        assertEquals(View.VISIBLE, shown(main, R.id.view_my_red));
        assertEquals(null, Screens.find(list, "佣金到账"));
        // Type "1" is the push that reloads the open system list.
        push("1");
        waitFor(() -> Screens.find(list, "佣金到账") != null);
        // The commission notice has now been shown in the list, so a further type "2" push finds
        // nothing unread and every dot goes.
        push("2");
        waitFor(() -> shown(main, R.id.view_my_red) == View.GONE && shown(mn, R.id.img_red_system) == View.GONE);
        assertEquals(View.GONE, shown(main, R.id.img_red));
    }
}
