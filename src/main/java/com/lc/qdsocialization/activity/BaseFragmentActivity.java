/*
 * Gives FragmentActivity-based screens the same forced-logout handling as BaseActivity. It
 * installs a connection-status listener on every resume and removes it in onPause when finishing.
 * On a login from another device, it clears cached data and stored credentials, turns off push,
 * logs out of IM, deletes the stored friend list, and shows a non-cancellable dialog. Unlike
 * BaseActivity, confirm starts the login screen directly with a "settings" extra of 1, and this
 * class adds no onDestroy cleanup.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.FriendListDao;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilData;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // Only the kicked-offline status is handled; any other status does nothing.
            switch (connectionStatus){
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    // The status callback may come off the UI thread, so the dialog work is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper()) .post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UtilData.clearAllCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Marks the app as no longer on first launch and empties the stored
                            // uid and token, so the next start needs a fresh login.
                            BaseApplication.basePreferences.saveIsFirst(false);
                            BaseApplication.basePreferences.saveUid("");
                            BaseApplication.basePreferences.saveToken("");
                            CloudPushService pushService = PushServiceFactory.getCloudPushService();
                            pushService.turnOffPushChannel(new CommonCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    Log.e("--main--",  "关闭阿里推送成功");
                                }

                                @Override
                                public void onFailed(String s, String s1) {
                                    Log.e("--main--",  "关闭阿里推送失败");
                                }
                            });

                            RongIM.getInstance().logout();
                            FriendListDao.deleteFriendList();//清空好友列表
                            Dialog dialog_outlogin = null;
                            // A new dialog is created for each event; setCancelable(false) leaves
                            // confirm as the only exit.
                            if (dialog_outlogin == null) {
                                dialog_outlogin = new Dialog(BaseFragmentActivity.this);
                                dialog_outlogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_outlogin.setCancelable(false);
                                View outloginview = LayoutInflater.from(BaseFragmentActivity.this).inflate(R.layout.layout_dialog_out, null);
                                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) outloginview);
                                dialog_outlogin.setContentView(outloginview);
                                dialog_outlogin.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                ((TextView) outloginview.findViewById(R.id.tv_message)).setText("检测到您的账号在其他手机登录,请重新登录");
                                TextView tv_confirm = ((TextView) outloginview.findViewById(R.id.tv_confirm1));
                                Dialog finalDialog_outlogin = dialog_outlogin;
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens login with settings=1, then finishes every tracked
                                        // activity before dismissing the dialog.
                                        startActivity(new Intent(BaseFragmentActivity.this, LoginActivity.class).putExtra("settings", 1));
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
        // Takes over the single global status listener whenever this activity comes to the front.
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A finishing activity takes its listener away; the activity resumed next sets its own.
        if (isFinishing()) {
            RongIM.setConnectionStatusListener(null);
        }
        super.onPause();
    }
}
