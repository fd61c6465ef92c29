/*
 * Pays an order through Alipay's PayTask and reports the outcome on the UI thread. A caller
 * subclasses ALiPayBuilder with the two callbacks, calls build(showLoading) and then calls
 * toALiPay with the activity and the signed order string. Each call starts its own thread. The
 * result status is read from the returned map and posted to the main looper, where exactly one of
 * the two callbacks runs.
 */
package com.lc.qdsocialization.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay payment for a server-signed order string. PayTask blocks, so it runs on a worker
 * thread; the builder's callbacks are posted back to the UI thread. resultStatus "9000" means
 * paid, every other status reaches onFail with that status.
 */
public class MyALipayUtils {

    private final ALiPayBuilder builder;
    private final boolean showLoading;

    private MyALipayUtils(ALiPayBuilder builder, boolean showLoading) {
        this.builder = builder;
        this.showLoading = showLoading;
    }

    public void toALiPay(final Activity activity, final String orderString) {
        // Bound to the main looper, so the callbacks run on the UI thread no matter which thread
        // called toALiPay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status;
                try {
                    // payV2 blocks until the cashier closes; showLoading is passed through as its
                    // loading flag.
                    Map<String, String> result = new PayTask(activity).payV2(orderString, showLoading);
                    status = result == null ? null : result.get("resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown error or a missing map leaves status null, which the next step
                    // turns into a failure.
                    status = null;
                }
                // 4000 is Alipay's "order failed" status, used when no status came back.
                final String code = status == null ? "4000" : status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(code)) {
                            builder.onSuccess();
                        } else {
                            builder.onFail(code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Holds the result callbacks; build(showLoading) makes the payer.
     */
    public static abstract class ALiPayBuilder {

        protected abstract void onSuccess();

        protected abstract void onFail(String code);

        public MyALipayUtils build(boolean showLoading) {
            return new MyALipayUtils(this, showLoading);
        }
    }
}
