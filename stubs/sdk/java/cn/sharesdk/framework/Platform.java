// Stand-in for ShareSDK's Platform (the real SDK is not served). A plain sign-in stand-in:
// no third-party service is reachable, so showUser reports an error ("not authorised")
// unless a test has called setTestUser to name the account it returns (a plain profile:
// openid, nickname, sex). Callbacks arrive on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static String testUser;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** Test hook: the user id the next sign-ins return (null: sign-in fails again). */
    public static void setTestUser(String userId) {
        testUser = userId;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * The account argument is ignored and the result comes only from setTestUser, whereas
     * ShareSDK's showUser fetches the user's profile from the platform.
     */
    public void showUser(final String account) {
        final String user = testUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    if (listener != null) listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("not authorised"));
                    return;
                }
                db.userId = user;
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", user);
                res.put("nickname", "微信用户");
                res.put("sex", 1);
                if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
