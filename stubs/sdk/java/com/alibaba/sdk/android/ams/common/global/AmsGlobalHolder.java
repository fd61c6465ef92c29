// Stand-in for Alibaba Cloud push's AmsGlobalHolder (the real SDK is not served).
// Holds the context given to PushServiceFactory.init.
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

public class AmsGlobalHolder {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
