// Stand-in for Alibaba Cloud push's CloudPushService (the real SDK is not served).
// Plain: no push channel exists; every call answers success on the main thread.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private boolean channelOn = true;

    /**
     * Ignores the context and always answers success, never onFailed, whereas Alibaba's register
     * can fail and report an error code.
     */
    public void register(Context context, CommonCallback callback) {
        answer(callback, "registered");
    }

    public void turnOnPushChannel(CommonCallback callback) {
        channelOn = true;
        answer(callback, "on");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        channelOn = false;
        answer(callback, "off");
    }

    /** Answers "on" or "off". */
    public void checkPushChannelStatus(CommonCallback callback) {
        answer(callback, channelOn ? "on" : "off");
    }

    private void answer(final CommonCallback callback, final String response) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
