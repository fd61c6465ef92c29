/*
 * Drives the VIP renewal flow through the app's real activities under Robolectric, with StubServer
 * answering requests and the Alipay PayTask and WeChat entry points faked. openRenew goes from the
 * main screen's my tab to VipRenewActivity. charge then picks the one-month plan and builds
 * ChargeActivity once its order number is set, and isVip asks the server for the account's current
 * vip value. Each test signs in its own nickname, so one test's payment never changes another's
 * VIP state. Throughout, a client-side payment result only closes screens, and vip turns from "1"
 * to "2" only after StubServer.markOrderPaid records the order as paid.
 */
package com.lc.qdsocialization.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ChargeActivity;
import com.lc.qdsocialization.activity.SetThemeActivity;
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.lc.qdsocialization.conn.PostIsVip;
import com.lc.qdsocialization.fragment.ActivitiesFragment;
import com.lc.qdsocialization.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP renewal from the "my" tab: plans, order, payment by Alipay or WeChat, VIP state on the backend stand-in. */
@RunWith(AppTestRunner.class)
public class VipRenewTest {

    /**
     * Casts the view with that id to TextView; an id missing from the activity's layout gives null
     * and so a NullPointerException here.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The one-element array lets the anonymous callback hand its result out, since a captured
     * local must be effectively final. waitFor then polls until onSuccess has stored a non-null
     * vip, so an answer carrying a null vip keeps it waiting.
     */
    static String isVip(String uid) {
        final String[] vip = {null};
        PostIsVip post = new PostIsVip(new AsyCallBack<PostIsVip.IsVipInfo>() {
            @Override
            public void onSuccess(String toast, int type, Object o, PostIsVip.IsVipInfo info) throws Exception {
                vip[0] = info.vip;
            }
        });
        post.user_id = uid;
        post.execute(false);
        waitFor(() -> vip[0] != null);
        return vip[0];
    }

    /**
     * Reads a private String field by reflection. getDeclaredField sees only fields declared on
     * the object's own runtime class, not inherited ones. Any lookup or access failure becomes an
     * AssertionError, so the test fails at that point.
     */
    static String field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (String) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null until ChargeActivity has stored the number its order request got back, which is why
     * charge polls on it.
     */
    static String orderNum(ChargeActivity charge) {
        return field(charge, "orderNum");
    }

    /** Main's "my" tab, its open-VIP button, the renew screen with its plans loaded; returns {main, renew}. */
    static Activity[] openRenew(String nickname) throws Exception {
        Activity main = AppStartTest.launch();
        main.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        waitFor(() -> nickname.equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.iv_open_vip).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A fresh account reaches the renew screen with isVip "1"; the member version of the
        // screen later in the test is built with "2".
        assertEquals("1", intent.getStringExtra("isVip"));
        Activity renew = Robolectric.buildActivity(VipRenewActivity.class, intent).setup().get();
        // The one-month price text stays empty until the plans have loaded, so a non-empty value
        // marks the screen as ready to click.
        waitFor(() -> text(renew, R.id.tv_present_price_one_month).length() > 0);
        return new Activity[]{main, renew};
    }

    /** Picks the one-month plan and opens the pay screen with its order made. */
    static ChargeActivity charge(Activity renew) throws Exception {
        renew.findViewById(R.id.rl_one_month).performClick();
        renew.findViewById(R.id.tv_open).performClick();
        Intent intent = shadowOf(renew).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("month"));
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        waitFor(() -> orderNum(charge) != null);
        return charge;
    }

    @Test
    public void alipayRenewalExtendsVipOnlyWhenPaid() throws Exception {
        String uid = Accounts.signIn("续费甲")[0];
        Activity[] screens = openRenew("续费甲");
        Activity renew = screens[1];
        assertEquals("立即开通", text(renew, R.id.tv_open));
        assertEquals("238.00", text(renew, R.id.tv_present_price_year));
        assertEquals("38.00", text(renew, R.id.tv_cost_price_one_month));
        // an order the server refused: the pay button asks for no payment
        ChargeActivity refused = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("month", "1").putExtra("money", "1.00")).setup().get();
        waitFor(() -> "订单金额有误".equals(ShadowToast.getTextOfLatestToast()));
        refused.findViewById(R.id.ll_ali).performClick();
        refused.findViewById(R.id.tv_charge).performClick();
        Thread.sleep(500);
        waitFor(() -> true);
        // The last request StubServer saw still carries the refused order's money "1.00", so the
        // pay click sent nothing newer to it.
        assertEquals("1.00", StubServer.get().lastParams.get("money"));
        ChargeActivity charge = charge(renew);
        assertEquals("30.00元", text(charge, R.id.tv_money));

        charge.findViewById(R.id.ll_ali).performClick();
        charge.findViewById(R.id.tv_charge).performClick();
        // PayTask answers "6001" unless told otherwise, so this first Alipay attempt fails: the
        // pay screen stays open and the account stays at vip "1".
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isFinishing());
        assertEquals("1", isVip(uid));

        // The status covers only the next payV2 call, so it is set right before the click that
        // uses it.
        PayTask.setTestNextStatus("9000");
        charge.findViewById(R.id.tv_charge).performClick();
        waitFor(charge::isFinishing);
        assertTrue(renew.isFinishing());
        // the gateway's notify for the paid order
        assertTrue(StubServer.get().markOrderPaid(orderNum(charge)));
        assertEquals("2", isVip(uid));
        // With isVip "2" the renew screen shows the member's expiry line and the recharge label
        // instead of the first-purchase label 立即开通.
        Activity again = Robolectric.buildActivity(VipRenewActivity.class, new Intent().putExtra("isVip", "2")).setup().get();
        waitFor(() -> text(again, R.id.tv_present_price_one_month).length() > 0);
        // The expected expiry is today plus 30 days. The L keeps the product, 2,592,000,000 ms, in
        // long arithmetic; in int it would overflow past 2,147,483,647.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
        assertEquals("VIP " + expiry + "到期，购买后有效期顺延", text(again, R.id.tv_renew_date));
        assertEquals("立即充值", text(again, R.id.tv_open));
    }

    @Test
    public void weChatPayNeedsWeChatThenItsResultRefreshesTheProfile() throws Exception {
        String uid = Accounts.signIn("续费乙")[0];
        Activity[] screens = openRenew("续费乙");
        ChargeActivity charge = charge(screens[1]);
        // No payment method was picked, so the click takes the WeChat path. That path first looks
        // for the com.tencent.mm package and only toasts while it is absent.
        charge.findViewById(R.id.tv_charge).performClick();
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature("0102")};
        // Installing a PackageInfo named com.tencent.mm through Robolectric's package manager lets
        // the same click go on and close the pay screen.
        shadowOf(charge.getPackageManager()).installPackage(weChat);
        charge.findViewById(R.id.tv_charge).performClick();
        assertTrue(charge.isFinishing());
        // Closing the pay screen hands over to WeChat without any payment, so vip is still "1"
        // here.
        assertEquals("1", isVip(uid));

        // WeChat's notify reaches the server, then WeChat hands its answer to the entry screen
        assertTrue(StubServer.get().markOrderPaid(orderNum(charge)));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        // -2 is WeChat's user-cancel code: the entry screen toasts 取消支付 and leaves the renew
        // screen open.
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(screens[1].isFinishing());
        // 0 is WeChat's success code: the renew screen finishes, and main's profile refresh makes
        // the iv_vip badge visible.
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(screens[1].isFinishing());
        View badge = screens[0].findViewById(R.id.iv_vip);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", isVip(uid));
    }

    @Test
    public void vipDialogsOfPublishingAndSkinsOpenTheRenewScreen() throws Exception {
        Accounts.signIn("续费丙");
        FragmentActivity main = (FragmentActivity) AppStartTest.launch();
        main.findViewById(R.id.re_activities).performClick();
        waitFor(() -> true);
        Fragment publish = main.getSupportFragmentManager().findFragmentByTag(ActivitiesFragment.class.getName());
        // Waits until the fragment's private isVip field is set, that is, until its VIP status has
        // come back, before trying the members-only anonymous option.
        waitFor(() -> field(publish, "isVip") != null);
        main.findViewById(R.id.img_anonymous).performClick();
        // For a non-member the anonymous option opens a VIP dialog whose confirm starts
        // VipRenewActivity with isVip "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_tv_confirm).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VipRenewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("isVip"));

        main.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        waitFor(() -> "续费丙".equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.img_skin).performClick();
        Activity theme = Robolectric.buildActivity(SetThemeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView skins = theme.findViewById(R.id.theme_set_rv);
        // Position 2 must exist before its holder is looked up; findViewHolderForAdapterPosition
        // gives null for a position with no laid-out holder.
        waitFor(() -> skins.getAdapter().getItemCount() > 3);
        // the second skin is for members only (the list's first child is its header)
        skins.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_tv_confirm).performClick();
        intent = shadowOf(theme).getNextStartedActivity();
        assertEquals(VipRenewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("isVip"));
    }
}
