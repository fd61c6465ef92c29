// Stand-in for MobSDK (ShareSDK's core; the real SDK is not served). There is no Mob
// service behind it: init only records the application context.
package com.mob;

import android.content.Context;

public class MobSDK {
    static Context context;

    public static void init(Context c, String appKey, String appSecret) {
        // appKey and appSecret are ignored here, unlike MobSDK, which registers the app with them.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
