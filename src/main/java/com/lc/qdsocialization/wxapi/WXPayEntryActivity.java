/*
 * Receives WeChat Pay results: the shared WeChat API object parses the intent this activity is
 * started or re-delivered with and calls back onResp. For pay responses, onResp shows a toast on
 * error or cancel; on success it refreshes three screens through callbacks from getAppCallBack and
 * closes VipRenewActivity. Every response closes this activity and ends with dismiss on the shared
 * Http instance.
 */
package com.lc.qdsocialization.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.activity.BaseActivity;
import com.lc.qdsocialization.activity.SetThemeActivity;
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.lc.qdsocialization.fragment.ActivitiesFragment;
import com.lc.qdsocialization.fragment.MyFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.fenrilio.helper.http.Http;
import com.fenrilio.helper.util.UtilToast;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands the launch intent to the WeChat SDK, which dispatches the parsed result to onReq
        // or onResp on this handler.
        BaseApplication.weiXinPay.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent call below returns the new result rather
        // than the one from launch.
        setIntent(intent);
        BaseApplication.weiXinPay.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.e("微信支付回调",resp+"");

        // finish only schedules teardown, so the handling below still runs.
        finish();

        // 5: pay response
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case -1:
                    // 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
                    UtilToast.show("签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
                    break;
                case -2:
                    // 发生场景：用户不支付了，点击取消，返回APP。
                    UtilToast.show("取消支付");
                    break;
                case 0:
                    // Each callback sits in its own try, so a null or mismatched callback throwing
                    // here does not skip the later ones or the VipRenewActivity close.
                    try {
                        ((MyFragment.DataCallBack) getAppCallBack(MyFragment.class)).onMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((ActivitiesFragment.AddressCallBack) getAppCallBack(ActivitiesFragment.class)).onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ((SetThemeActivity.CallBack) getAppCallBack(SetThemeActivity.class)).OnRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BaseApplication.INSTANCE.finishActivity(VipRenewActivity.class);
                    break;
                default:
                    break;
            }

        }

        Http.getInstance().dismiss();
    }
}
