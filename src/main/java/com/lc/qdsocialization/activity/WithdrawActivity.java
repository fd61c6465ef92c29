/*
 * Lets the user withdraw commission balance by WeChat, Alipay or bank card. The balance arrives as
 * the "balance" extra. ChooseWayDialog sets payWay and switches the labels, logo and ll_pay
 * visibility. For WeChat, the withdraw button first authorizes through ShareSDK to get open_id,
 * then checks the amount and sends PostWithdraw. The other two ways check the amount, name and
 * account and send at once. A response code of "200" tells the commission screen to refresh and
 * closes this one.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostWithdraw;
import com.lc.qdsocialization.utils.CashierInputFilter;
import com.lc.qdsocialization.view.ChooseWayDialog;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.HashMap;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener{

    @BoundView(value = R.id.re_back,isClick = true)
    private RelativeLayout re_back;
    @BoundView(value = R.id.ll_way,isClick = true)
    private LinearLayout ll_way;
    @BoundView(value = R.id.tv_withdraw,isClick = true)
    private TextView tv_withdraw;
    @BoundView(value = R.id.tv_take_all,isClick = true)
    private TextView tv_take_all;
    @BoundView(R.id.tv_balance)
    private TextView tv_balance;
    @BoundView(R.id.et_input)
    private EditText et_input;
    @BoundView(R.id.tv_way)
    private TextView tv_way;
    @BoundView(R.id.et_account)
    private EditText et_account;
    @BoundView(R.id.et_name)
    private EditText et_name;
    @BoundView(R.id.iv_logo)
    private ImageView iv_logo;
    @BoundView(R.id.ll_pay)
    private LinearLayout ll_pay;
    @BoundView(R.id.tv_account)
    private TextView tv_account;
    private Dialog progressDialog;
    private ChooseWayDialog chooseWayDialog;
    /**
     * initView starts it at 1, and it is sent to the server as its string form in type.
     */
    private int payWay;//1微信 2支付宝 3银行卡

    /**
     * The raw extra string, compared against the entered amount through Double.parseDouble.
     */
    private String balance;
    /**
     * Starts empty and is filled from the WeChat user id; Alipay and bank card requests send
     * whatever value it holds at that point.
     */
    private String open_id = "";

    private PostWithdraw postWithdraw = new PostWithdraw(new AsyCallBack<PostWithdraw.WithdrawInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostWithdraw.WithdrawInfo withdrawInfo) throws Exception {
            // On any other code the screen stays open and just shows the toast.
            if(withdrawInfo.code.equals("200")){
                ((CommissionActivity.CallBack)getAppCallBack(CommissionActivity.class)).onRefresh();
                finish();
            }
            UtilToast.show(toast);
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Read before initView, which writes it into tv_balance.
        balance = getIntent().getStringExtra("balance");
        initView();
    }

    private void initView() {
        tv_way.setText("微信");
        iv_logo.setImageResource(R.mipmap.wechat);
        // The take-all handler parses this exact format: the amount sits between the "￥" and the
        // trailing two characters ", ".
        tv_balance.setText("佣金余额:￥"+balance+", ");
        iv_logo.setImageResource(R.mipmap.wechat);
        tv_account.setText("微信账号");
        payWay = 1;
        InputFilter[] filters = {new CashierInputFilter()};
        et_input.setFilters(filters);
        // A non-cancelable dialog with a transparent window background; each WeChat authorization
        // callback dismisses it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_login);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("登录中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.ll_way://选择提现方式
                // A new dialog is made on every tap. Its onSure hides ll_pay for way 1 and shows
                // it for ways 2 and 3, and sets the matching logo, label and account hint.
                chooseWayDialog = new ChooseWayDialog(context){
                    @Override
                    protected void onSure(int way) {
                        payWay = way;
                        switch (payWay){
                            case 1:
                                ll_pay.setVisibility(View.GONE);
                                iv_logo.setImageResource(R.mipmap.wechat);
                                tv_account.setText("微信账号");
                                et_account.setHint("请输入微信账号");
                                tv_way.setText("微信");
                                break;
                            case 2:
                                ll_pay.setVisibility(View.VISIBLE);
                                iv_logo.setImageResource(R.mipmap.alipay);
                                tv_account.setText("支付宝账号");
                                et_account.setHint("请输入支付宝账号");
                                tv_way.setText("支付宝");
                                break;
                            case 3:
                                ll_pay.setVisibility(View.VISIBLE);
                                iv_logo.setImageResource(R.mipmap.bank_card);
                                tv_account.setText("银行卡号");
                                et_account.setHint("请输入银行卡号");
                                tv_way.setText("银行卡");
                                break;
                        }
                    }
                };
                chooseWayDialog.show();
                // Gravity and width are changed after show(), putting the dialog at the bottom at
                // full screen width.
                chooseWayDialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                android.view.WindowManager.LayoutParams p = chooseWayDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = (d.getWidth());  //宽度设置为屏幕宽度
                chooseWayDialog.getWindow().setAttributes(p);
                break;
            case R.id.tv_take_all://全部提现
                // Cuts the amount out of the balance label, e.g. "佣金余额:￥100.50, " runs from just
                // after "￥" to length minus 2 and yields "100.50".
                et_input.setText(tv_balance.getText().toString().substring(tv_balance.getText().toString().indexOf("￥")+1,tv_balance.getText().toString().length()-2));
                // Moves the cursor to the end of the inserted amount.
                et_input.setSelection(et_input.getText().toString().length());
                break;
            case R.id.tv_withdraw://提现
                if(payWay == 1){//微信
                    if(BaseApplication.isWeixinAvilible(context)){
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        // Any existing authorization is removed first, so showUser below
                        // authorizes again instead of reusing the cached account.
                        if (weixin.isAuthValid()) {
                            weixin.removeAccount(true);
                        }
                        weixin.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                // 操作失败的处理代码
                                throwable.printStackTrace();
                                Log.e("--main--", "失败");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                // 操作成功的处理代码
                                progressDialog.dismiss();
                                // When the user id is null, open_id keeps its earlier value, which
                                // starts as an empty string and then fails the check below.
                                if(platform.getDb().getUserId() != null){
                                    open_id = platform.getDb().getUserId();
                                }
                                // Empty input and the zero forms "0", "0.", "0.0" and "0.00" are
                                // rejected first. Next comes the balance, then the 12 minimum.
                                // Because balance is checked first, an input of "8" against a
                                // balance of "5" reports too little balance, not the minimum.
                                if (TextUtils.isEmpty(et_input.getText().toString()) || et_input.getText().toString().equals("0.00") || et_input.getText().toString().equals("0.0") || et_input.getText().toString().equals("0.") || et_input.getText().toString().equals("0")) {
                                    UtilToast.show("请输入金额");
                                } else if (Double.parseDouble(et_input.getText().toString()) > Double.parseDouble(balance)) {
                                    UtilToast.show("余额不足");
                                } else if (Double.parseDouble(et_input.getText().toString()) < 12) {
                                    UtilToast.show("提现最少12元");
                                }  else if (payWay==1&&TextUtils.isEmpty(open_id)) {
                                    UtilToast.show("微信授权失败");
                                } else {
                                    postWithdraw.user_id = BaseApplication.basePreferences.readUid();
                                    // type carries the way code as text, "1" for WeChat.
                                    postWithdraw.type = payWay + "";
                                    postWithdraw.name = et_name.getText().toString().trim();
                                    postWithdraw.account = et_account.getText().toString().trim();
                                    postWithdraw.money = et_input.getText().toString();
                                    postWithdraw.open_id = open_id;
                                    postWithdraw.execute();
                                }

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                // 操作取消的处理代码
                                Log.e("--main--", "取消");
                                progressDialog.dismiss();
                            }
                        });
                        // Starts the authorization; the outcome arrives at onComplete, onError or
                        // onCancel above.
                        weixin.showUser(null);
                    }else{
                        UtilToast.show("请先安装微信");
                    }
                }else {//非微信
                    // Same amount checks as the WeChat path, but run at once, with no
                    // authorization step.
                    if (TextUtils.isEmpty(et_input.getText().toString()) || et_input.getText().toString().equals("0.00") || et_input.getText().toString().equals("0.0") || et_input.getText().toString().equals("0.") || et_input.getText().toString().equals("0")) {
                        UtilToast.show("请输入金额");
                    } else if (Double.parseDouble(et_input.getText().toString()) > Double.parseDouble(balance)) {
                        UtilToast.show("余额不足");
                    } else if (Double.parseDouble(et_input.getText().toString()) < 12) {
                        UtilToast.show("提现最少12元");
                    } else if (TextUtils.isEmpty(et_name.getText().toString().trim()) && (payWay==2 || payWay==3)) {
                        UtilToast.show("请输入真实姓名");
                    }  else if (payWay==1&&TextUtils.isEmpty(open_id)) {
                        UtilToast.show("微信授权失败");
                    } else if (TextUtils.isEmpty(et_account.getText().toString().trim()) && payWay==2) {
                        UtilToast.show("请输入支付宝账号");
                    } else if (TextUtils.isEmpty(et_account.getText().toString().trim()) && payWay==3) {
                        UtilToast.show("请输入银行卡号");
                    } else {
                        // Same request fields as the WeChat path; name and account are trimmed and
                        // money is sent exactly as typed.
                        postWithdraw.user_id = BaseApplication.basePreferences.readUid();
                        postWithdraw.type = payWay + "";
                        postWithdraw.name = et_name.getText().toString().trim();
                        postWithdraw.account = et_account.getText().toString().trim();
                        postWithdraw.money = et_input.getText().toString();
                        postWithdraw.open_id = open_id;
                        postWithdraw.execute();
                    }

                }
                break;
        }
    }
}
