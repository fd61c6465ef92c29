package com.lc.qdsocialization.commission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.CommissionActivity;
import com.lc.qdsocialization.activity.WithdrawActivity;
import com.lc.qdsocialization.conn.PostOrderPay;
import com.lc.qdsocialization.conn.PostReg;
import com.lc.qdsocialization.conn.PostWithdraw;
import com.lc.qdsocialization.view.WithdrawDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import java.math.BigDecimal;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commission from invitees' VIP orders, its history and withdrawals, through the "my" tab's screens. */
@RunWith(AppTestRunner.class)
public class CommissionTest {

    /**
     * Reads a TextView's current text by id, so screen fields can be compared as plain strings.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A new invitee of inviterUid buys the twelve-month plan `orders` times, each order paid by the gateway. */
    static void inviteePays(String inviterUid, int orders) {
        String phone = Accounts.newPhone();
        // Single-element arrays let the anonymous callbacks hand back the new user id and each
        // order number; waitFor polls them until set.
        final String[] uid = {null};
        PostReg reg = new PostReg(new AsyCallBack<PostReg.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostReg.Info info) throws Exception {
                uid[0] = info.data.user_id;
            }
        });
        reg.phone = phone;
        reg.password = "secret1";
        reg.code = Accounts.code(phone, "reg");
        reg.nickname = "受邀者";
        reg.sex = "1";
        // The inviter's user id is sent as the distribution code, which ties the new account to
        // the inviter who earns the commission.
        reg.distribution_code = inviterUid;
        reg.execute(false);
        waitFor(() -> uid[0] != null);
        for (int i = 0; i < orders; i++) {
            final String[] num = {null};
            PostOrderPay order = new PostOrderPay(new AsyCallBack<PostOrderPay.OrderPayInfo>() {
                @Override
                public void onSuccess(String toast, int type, Object o, PostOrderPay.OrderPayInfo info) throws Exception {
                    num[0] = info.order_number;
                }
            });
            order.user_id = uid[0];
            order.month = "12";
            order.money = "238.00";
            order.execute(false);
            waitFor(() -> num[0] != null);
            assertTrue(StubServer.get().markOrderPaid(num[0]));
        }
    }

    /** Main's "my" tab, then its commission row; returns the commission screen with its first page loaded. */
    static CommissionActivity openCommission(String nickname, String balance) throws Exception {
        Activity main = AppStartTest.launch();
        main.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        // Waits for the "my" tab to show the signed-in nickname, so the profile has loaded before
        // the commission row is pressed.
        waitFor(() -> nickname.equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.ll_commission).performClick();
        // Robolectric records the started intent but does not run the activity, so the commission
        // screen is built by hand from that intent; openWithdraw does the same.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class, intent).setup().get();
        // The balance text is polled because the first page loads after setup; callers pass the
        // expected figure, for example "23.80" after one order.
        waitFor(() -> balance.equals(text(commission, R.id.tv_money)));
        return commission;
    }

    static WithdrawActivity openWithdraw(CommissionActivity commission) {
        commission.findViewById(R.id.iv_withdraw).performClick();
        Intent intent = shadowOf(commission).getNextStartedActivity();
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    static void chooseWay(WithdrawActivity withdraw, int row) {
        withdraw.findViewById(R.id.ll_way).performClick();
        // The way picker is a dialog; the row id passed, such as R.id.ll_ali or R.id.ll_bank,
        // selects the way.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Row texts of the history list (the list's first and last children are its header and footer). */
    static String row(CommissionActivity commission, int index) {
        RecyclerView list = commission.findViewById(R.id.rxv_withdraw);
        // Adapter position index + 1 skips the header, so row 0 is the first record; the result
        // joins amount and status with a space, for example "提现 23.80元 审核中".
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + 1);
        return ((TextView) holder.itemView.findViewById(R.id.tv_money)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_status)).getText();
    }

    @Test
    public void withdrawalWithinTheBalanceLowersItAndIsListed() throws Exception {
        String uid = Accounts.signIn("佣金甲")[0];
        inviteePays(uid, 1);
        CommissionActivity commission = openCommission("佣金甲", "23.80");
        WithdrawActivity withdraw = openWithdraw(commission);
        assertEquals("佣金余额:￥23.80, ", text(withdraw, R.id.tv_balance));
        chooseWay(withdraw, R.id.ll_ali);
        assertEquals("支付宝", text(withdraw, R.id.tv_way));
        EditText input = withdraw.findViewById(R.id.et_input);
        // 23.81 is one cent above the 23.80 balance, so the press is refused with the
        // insufficient-balance toast.
        input.setText("23.81");
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("zhangsan@example.com");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // Take-all fills in the full balance, which then passes, empties the balance to 0.00 and
        // lists the withdrawal first as under review.
        withdraw.findViewById(R.id.tv_take_all).performClick();
        assertEquals("23.80", input.getText().toString());
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitFor(withdraw::isFinishing);
        waitFor(() -> "0.00".equals(text(commission, R.id.tv_money)));
        assertEquals("提现 23.80元 审核中", row(commission, 0));
    }

    @Test
    public void weChatWithdrawalNeedsWeChatAndItsSignIn() throws Exception {
        String uid = Accounts.signIn("佣金乙")[0];
        inviteePays(uid, 1);
        CommissionActivity commission = openCommission("佣金乙", "23.80");
        WithdrawActivity withdraw = openWithdraw(commission);
        // WeChat is the preselected way, so no chooseWay call comes before the amount.
        assertEquals("微信", text(withdraw, R.id.tv_way));
        ((EditText) withdraw.findViewById(R.id.et_input)).setText("12");
        // With no WeChat package installed, the first press only asks for it to be installed.
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager makes WeChat
        // count as installed; without a signed-in WeChat user the press still does not finish.
        shadowOf(withdraw.getPackageManager()).installPackage(weChat);
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitFor(() -> true);
        assertFalse(withdraw.isFinishing());
        try {
            // Platform.setTestUser supplies the WeChat user for the sign-in, and the finally block
            // clears it so later tests start without one.
            Platform.setTestUser("wx-openid-7");
            withdraw.findViewById(R.id.tv_withdraw).performClick();
            waitFor(withdraw::isFinishing);
        } finally {
            Platform.setTestUser(null);
        }
        // The amount 12 is recorded as 12.00, and 23.80 minus 12.00 leaves 11.80.
        waitFor(() -> "11.80".equals(text(commission, R.id.tv_money)));
        assertEquals("提现 12.00元 审核中", row(commission, 0));
    }

    @Test
    public void amountIsFilteredAndCheckedBeforeAnyRequest() {
        // The screen takes its balance from the intent extra, so no sign-in or backend is involved
        // and every check here ends in a toast.
        Intent intent = new Intent().putExtra("balance", "50.00");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        chooseWay(withdraw, R.id.ll_bank);
        assertEquals("银行卡号", text(withdraw, R.id.tv_account));
        EditText input = withdraw.findViewById(R.id.et_input);
        // Characters are appended one at a time as a user would type; the expected 0.55 means only
        // one leading zero, one point and two decimals survive.
        for (String c : new String[]{".", "0", "0", ".", "5", "5", "5"}) {
            input.append(c);
        }
        assertEquals("0.55", input.getText().toString());
        input.setText("");
        // The same two-decimal limit turns 1 1 . 9 9 9 into 11.99.
        for (String c : new String[]{"1", "1", ".", "9", "9", "9"}) {
            input.append(c);
        }
        assertEquals("11.99", input.getText().toString());
        // Checks run in this order: an empty or "0." amount asks for one, 11.99 is under the 12
        // minimum, 50.01 exceeds the 50.00 balance, and a valid 50.00 moves on to the missing
        // name; the case input doubles as the assertion message.
        String[][] cases = {{"", "请输入金额"}, {"0.", "请输入金额"}, {"11.99", "提现最少12元"}, {"50.01", "余额不足"},
                {"50.00", "请输入真实姓名"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            withdraw.findViewById(R.id.tv_withdraw).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        // With a name filled in, the bank way's next missing field is the card number, matching
        // the account label chooseWay set.
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyLoadsTenRecordsAPage() throws Exception {
        String uid = Accounts.signIn("佣金丙")[0];
        // Six orders credit 6 × 23.80 = 142.80, and the eleven withdrawals below post 12.00, 12.10
        // … 13.00, totalling 137.50, which leaves the 5.30 the screen must show.
        inviteePays(uid, 6);
        for (int i = 0; i < 11; i++) {
            final String[] code = {null};
            PostWithdraw post = new PostWithdraw(new AsyCallBack<PostWithdraw.WithdrawInfo>() {
                @Override
                public void onSuccess(String toast, int type, Object o, PostWithdraw.WithdrawInfo info) throws Exception {
                    code[0] = info.code;
                }
            });
            post.user_id = uid;
            post.type = "2";
            post.name = "张三";
            post.account = "zs@example.com";
            // BigDecimal.valueOf(1200 + i * 10, 2) gives two-decimal amounts, 12.00 for i = 0 up
            // to 13.00 for i = 10.
            post.money = BigDecimal.valueOf(1200 + i * 10, 2).toPlainString();
            post.open_id = "";
            post.execute(false);
            waitFor(() -> code[0] != null);
            assertEquals("200", code[0]);
        }
        CommissionActivity commission = openCommission("佣金丙", "5.30");
        RecyclerView list = commission.findViewById(R.id.rxv_withdraw);
        // Twelve items are the first page of ten records plus header and footer; the newest
        // withdrawal, 13.00, comes first.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("提现 13.00元 审核中", row(commission, 0));
        list.scrollToPosition(11);
        waitFor(() -> true);
        // Scrolling to the last item and reporting an idle scroll state asks for the next page,
        // which adds the eleventh record for 13 items.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        waitFor(() -> true);
        // Row 10, the last record, is the oldest withdrawal of 12.00; one more idle scroll finds
        // no further page and says so in a toast.
        assertEquals("提现 12.00元 审核中", row(commission, 10));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commissionDialogsShowWhatTheyBuild() {
        // Built without extras or sign-in, the screen serves only as the host for the two dialogs.
        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        commission.findViewById(R.id.iv_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_text)).getText().toString().startsWith("当您开通过至少1个月VIP后"));
        tip.findViewById(R.id.ll_sure).performClick();
        assertFalse(tip.isShowing());

        final String[] sure = {null};
        // Overriding onSure captures the amount the dialog passes on, so the test sees exactly
        // what it accepts.
        WithdrawDialog dialog = new WithdrawDialog(commission, "23.80") {
            @Override
            protected void onSure(String money) {
                sure[0] = money;
            }
        };
        dialog.show();
        assertEquals("佣金余额￥23.80 , ", dialog.tv_commission.getText().toString());
        dialog.iv_commission.performClick();
        // An empty amount and 23.9 against a 23.80 balance are both refused; withdraw-all then
        // fills 23.80, which onSure receives.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        dialog.et_money.setText("23.9");
        dialog.iv_commission.performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        dialog.tv_withdraw_all.performClick();
        dialog.iv_commission.performClick();
        assertEquals("23.80", sure[0]);
    }
}
