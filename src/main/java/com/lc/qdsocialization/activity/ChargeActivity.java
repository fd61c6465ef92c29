/*
 * Lets the user pay for a membership period whose month count and amount arrive as intent extras.
 * On creation it sends the order request, and that request's callback stores the returned order
 * number, which the charge button needs before anything is paid. The two option rows switch payWay
 * and their check images. The charge button then either calls the WeChat pay wrapper directly or
 * first fetches an order string for the order number and hands it to the Alipay helper. Only the
 * Alipay helper's success callback runs paySuccess.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.alipay.MyALipayUtils;
import com.lc.qdsocialization.conn.PostGetOrderString;
import com.lc.qdsocialization.conn.PostOrderPay;
import com.lc.qdsocialization.fragment.MyFragment;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import java.util.List;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(value = R.id.ll_wechat, isClick = true)
    private LinearLayout ll_wechat;
    @BoundView(value = R.id.ll_ali, isClick = true)
    private LinearLayout ll_ali;
    @BoundView(R.id.iv_wechat)
    private ImageView iv_wechat;
    @BoundView(R.id.iv_ali)
    private ImageView iv_ali;
    /**
     * Payment choice: 1 selects the WeChat row and 2 the Alipay row; because it starts at 1,
     * pressing charge without touching either row goes through WeChat.
     */
    private int payWay = 1;

    private RelativeLayout re_back;
    private TextView tv_charge;
    private TextView tv_money;
    private String money;
    private String month;
    /**
     * Set only by the order request's success callback when the server code is "200"; any other
     * code or a failed request leaves it null and only shows the toast.
     */
    private String orderNum;

    private PostOrderPay postOrderPay = new PostOrderPay(new AsyCallBack<PostOrderPay.OrderPayInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostOrderPay.OrderPayInfo orderPayInfo) throws Exception {
            if (orderPayInfo.code.equals("200")) {
                orderNum = orderPayInfo.order_number;
            } else {
                UtilToast.show(toast);
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    /**
     * Alipay result handler, built anew with build(true) for each payment; only its success path
     * closes this screen through paySuccess, while a failure shows a toast and keeps the screen
     * open so charge can be pressed again.
     */
    MyALipayUtils.ALiPayBuilder builder = new MyALipayUtils.ALiPayBuilder() {

        @Override
        protected void onSuccess() {
            paySuccess();
        }

        @Override
        protected void onFail(String code) {
            UtilToast.show("支付失败");
        }
    };

    /**
     * Second step of the Alipay path: the server returns an order string for the stored order
     * number, and that string is passed to the Alipay helper with this activity as host.
     */
    private PostGetOrderString postGetOrderString = new PostGetOrderString(new AsyCallBack<PostGetOrderString.OrderStringInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostGetOrderString.OrderStringInfo orderStringInfo) throws Exception {
            MyALipayUtils build = builder.build(true);
            build.toALiPay(ChargeActivity.this, orderStringInfo.orderString);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // Both extras are read before init because init sends them with the order request and
        // shows money in tv_money.
        month = getIntent().getStringExtra("month");
        money = getIntent().getStringExtra("money");
        init();
    }

    private void init() {
        re_back = findViewById(R.id.re_back);
        tv_charge = findViewById(R.id.tv_charge);
        tv_money = findViewById(R.id.tv_money);

        re_back.setOnClickListener(this);
        tv_charge.setOnClickListener(this);
        tv_money.setText(money + "元");

        // The order is created as soon as the screen opens, using the stored user id, so the
        // charge button has an order number to use once the reply arrives.
        postOrderPay.user_id = BaseApplication.basePreferences.readUid();
        postOrderPay.money = money;
        postOrderPay.month = month;
        postOrderPay.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.ll_wechat:
                payWay = 1;
                iv_wechat.setImageResource(R.mipmap.choose);
                iv_ali.setImageResource(R.mipmap.unchoose);
                break;
            case R.id.ll_ali:
                payWay = 2;
                iv_wechat.setImageResource(R.mipmap.unchoose);
                iv_ali.setImageResource(R.mipmap.choose);
                break;
            case R.id.tv_charge:
                // Nothing to pay until the order made at creation has its number.
                if (orderNum == null) {
                    break;
                }
                if (payWay == 1) {
                    if (isWeixinAvilible(context)) {
                        // The second argument joins a leading 1, the user id and the order number
                        // with commas, e.g. "1,42,A123". The amount assumes money ends in three
                        // characters after a whole number, such as "30.00": the substring gives
                        // "30", and 30 * 1000 / 10 yields "3000". A shorter or non-numeric money
                        // string throws here.
                        BaseApplication.weiXinPay.pay(
                                "有空喵",
                                "1," + BaseApplication.basePreferences.readUid() + "," + orderNum,
                                orderNum,
                                (Integer.parseInt(money.substring(0, money.length() - 3)) * 1000 / 10) + "");
                        // The screen closes right after the pay call returns, so paySuccess and
                        // the VipRenewActivity close do not run on this path.
                        finish();
                    } else {
                        UtilToast.show("未检测到微信客户端");
                    }
                } else if (payWay == 2) {
                    postGetOrderString.user_id = BaseApplication.basePreferences.readUid();
                    postGetOrderString.order_number = orderNum;
                    postGetOrderString.execute();
                }
                break;
        }
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // The MyFragment callback is looked up, cast and called inside one try, so any exception
        // there is printed and ignored, and both screens still close.
        try {
            ((MyFragment.DataCallBack)getAppCallBack(MyFragment.class)).onMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        // Also closes the VipRenewActivity instance tracked by the application, not just this
        // screen.
        BaseApplication.INSTANCE.finishActivity(VipRenewActivity.class);
    }

    /**
     * Scans every installed package for an exact package name match and returns true on the first
     * hit; a null list or no match gives false. Only the context's package manager is used.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }
}
