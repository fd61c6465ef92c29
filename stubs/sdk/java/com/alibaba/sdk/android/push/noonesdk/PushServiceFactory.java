// Stand-in for Alibaba Cloud push's PushServiceFactory (the real SDK is not served).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    /**
     * Only stores the context; Alibaba's init also starts its push SDK.
     */
    public static void init(Context context) {
        AmsGlobalHolder.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
