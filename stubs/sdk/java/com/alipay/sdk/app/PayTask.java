// Stand-in for the Alipay SDK's PayTask (the real SDK is not served). Billing stand-in:
// every payment answers unpaid (resultStatus "6001", cancelled) unless a test has called
// setTestNextStatus("9000") for the next payment. Like the real payV2 it blocks its caller,
// so call it off the UI thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    /** Test hook: the resultStatus of the next payV2 call only (e.g. "9000" paid). */
    public static synchronized void setTestNextStatus(String status) {
        nextStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, ignoring orderInfo and showLoading and showing no cashier, whereas Alipay's
     * payV2 opens its payment UI for that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : "6001";
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "9000".equals(status)
                ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        return result;
    }
}
