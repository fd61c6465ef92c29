/*
 * Serves as the base for the app's activities that, while in front, watch the IM connection status
 * and handle a login from another device. It clears cached data, empties the stored uid and token,
 * turns off push, logs out of IM, deletes the stored friend list, and shows a non-cancellable
 * dialog leading to the login screen. onResume installs a fresh listener each time, and onPause
 * removes it when the activity is finishing. onDestroy detaches the activity from the helper
 * application, unregisters every receiver in the receivers map, and clears memory caches.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.FriendListDao;
import com.fenrilio.helper.activity.AppV4Activity;
import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilClear;
import com.fenrilio.helper.util.UtilData;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class BaseActivity  extends AppV4Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on; every other status falls to the default
     * branch and is ignored.
     */
    class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    // The work is posted to the main looper because it builds and shows a dialog,
                    // which needs the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failure while clearing the cache is only printed, and the
                                // remaining logout steps still run.
                                UtilData.clearAllCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BaseApplication.basePreferences.saveIsFirst(false);
                            BaseApplication.basePreferences.saveUid("");
                            BaseApplication.basePreferences.saveToken("");
                            CloudPushService pushService = PushServiceFactory.getCloudPushService();
                            // The outcome of turning off push is only logged; neither result
                            // changes the flow.
                            pushService.turnOffPushChannel(new CommonCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    Log.e("--main--", "关闭阿里推送成功");
                                }

                                @Override
                                public void onFailed(String s, String s1) {
                                    Log.e("--main--", "关闭阿里推送失败");
                                }
                            });

                            RongIM.getInstance().logout();
                            FriendListDao.deleteFriendList();//清空好友列表
                            // The dialog is a fresh local each time the event arrives, so it is
                            // built on every kick-off.
                            Dialog dialog_outlogin = null;
                            if (dialog_outlogin == null) {
                                dialog_outlogin = new Dialog(BaseActivity.this);
                                dialog_outlogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Not cancellable, so the only way out is the confirm button.
                                dialog_outlogin.setCancelable(false);
                                View outloginview = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_dialog_out, null);
                                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) outloginview);
                                dialog_outlogin.setContentView(outloginview);
                                dialog_outlogin.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView) outloginview.findViewById(R.id.tv_message)).setText("检测到您的账号在其他手机登录,请重新登录");
                                TextView tv_confirm = ((TextView) outloginview.findViewById(R.id.tv_confirm1));
                                // Effectively final copy, so the click listener can dismiss it.
                                Dialog finalDialog_outlogin = dialog_outlogin;
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts the login screen first, then closes every tracked
                                        // activity, then dismisses the dialog.
                                        startVerifyActivity(LoginActivity.class, new Intent());
                                        BaseApplication.INSTANCE.finishAllActivity();
                                        finalDialog_outlogin.dismiss();
                                    }
                                });
                                dialog_outlogin.show();
                            } else {
                                dialog_outlogin.show();
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // The listener is a single global setting in the IM kit. Setting a new one on each resume
        // makes the front activity its owner, so the dialog is built on a live activity.
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A finishing activity takes its listener away, so no dialog is built on it once it is
        // gone; the activity resumed next sets its own.
        if (isFinishing()) {
            RongIM.setConnectionStatusListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e("-main--", "销毁了");
        try {
            // Any exception in this block is swallowed, so UtilClear, Glide and super.onDestroy
            // still run. A failure partway skips the remaining steps in the block, though.
            AppApplication appApplication = getAppApplication();
            appApplication.removeAppCallBack(getClass());
            appApplication.finishActivity(this);
            for (BroadcastReceiver receiver : receivers.values()) {
                unregisterReceiver(receiver);
            }
            // Emptying the map after unregistering keeps a second pass from unregistering the same
            // receivers again.
            receivers.clear();
        } catch (Exception e) {

        }
        UtilClear.clear(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
