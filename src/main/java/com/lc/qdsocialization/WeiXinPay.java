/*
 * Opens the WeChat app to pay an order that already exists on the server. The constructor creates
 * the API object and registers APP_ID, pay fills a PayReq from the order number and sends it, and
 * handleIntent later passes the intent WeChat returns to the given handler, so both calls need the
 * same instance's api. The request carries no amount of its own; totalFee is only logged.
 */
package com.lc.qdsocialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrilio.helper.util.UtilToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * WeChat Pay through the WeChat OpenSDK. The order (number, amount, description) is created by
 * the server (Indent/set); the app only hands its number to WeChat. The merchant signature
 * belongs to the server, so no sign is computed here. The result comes back through
 * wxapi.WXPayEntryActivity and handleIntent.
 */
public class WeiXinPay {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

    private IWXAPI api;

    public WeiXinPay(Context context) {
        // The third argument asks the SDK to check WeChat's app signature.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * @param attach     echoed back in the response's extData ("1,uid,orderNum")
     * @param outTradeNo the server's order number, sent as the prepay id
     * @param totalFee   amount in fen, already fixed by the server order
     */
    public void pay(String body, String attach, String outTradeNo, String totalFee) {
        Log.e("微信支付", body + " " + outTradeNo + " " + totalFee);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = outTradeNo;
        req.packageValue = "Sign=WXPay";
        // 32 random hex characters: a UUID without its four dashes.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, so the milliseconds are divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = "";
        req.extData = attach;
        // false when WeChat is missing or refuses the request.
        if (!api.sendReq(req)) {
            UtilToast.show("未检测到微信客户端");
        }
    }

    /**
     * The SDK parses the returned intent and calls the handler with the payment response.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }
}
