/*
 * Settings screen that shows and clears the cache, switches message notifications and logs out,
 * with one onClick that tells taps apart by view id. onCreate binds the views, shows UtilData's
 * cache total and asks the server for the current notification status through postGetMessage,
 * whose reply sets both the switch image and ismessagenotification. Switching sends the opposite
 * status through postMessage; the image, the flag and the push channel change only in its success
 * callback. Logging out either calls postLogout, whose success clears local data and session state
 * and disconnects push and chat, or, with no stored uid, goes straight to login.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.bean.FriendListDao;
import com.lc.qdsocialization.conn.PostGetMessage;
import com.lc.qdsocialization.conn.PostLogout;
import com.lc.qdsocialization.conn.PostMessage;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilData;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;

/**
 * @Classname SettingsActivity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back,re_changepass,re_privacy,re_aboutus,re_feedback,re_clearcache,re_help,re_message_notification;
    private TextView tv_cache,tv_out;
    /**
     * Both dialogs are created on first use and reused; their buttons also report to this
     * activity's onClick.
     */
    private Dialog dialog_outlogin,dialog_clear;
    private ImageView img_message_notification;
    /**
     * Assumed on until postGetMessage replies; it decides which status the next switch tap sends.
     */
    private boolean ismessagenotification=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
        // A failure to read the cache size is only logged, and tv_cache keeps the layout's text.
        try {
            tv_cache.setText(UtilData.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetches the notification status once at start; if it has not replied, a tap works from
        // the default true.
        postGetMessage.execute(this,false);
    }

    private void init() {
        re_back= (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_changepass= (RelativeLayout) findViewById(R.id.re_changepass);
        re_changepass.setOnClickListener(this);
        re_privacy= (RelativeLayout) findViewById(R.id.re_privacy);
        re_privacy.setOnClickListener(this);
        re_aboutus= (RelativeLayout) findViewById(R.id.re_aboutus);
        re_aboutus.setOnClickListener(this);
        re_feedback= (RelativeLayout) findViewById(R.id.re_feedback);
        re_feedback.setOnClickListener(this);
        re_clearcache= (RelativeLayout) findViewById(R.id.re_clearcache);
        re_clearcache.setOnClickListener(this);
        tv_cache= (TextView) findViewById(R.id.tv_cache);
        re_help= (RelativeLayout) findViewById(R.id.re_help);
        re_help.setOnClickListener(this);
        tv_out= (TextView) findViewById(R.id.tv_out);
        tv_out.setOnClickListener(this);
        re_message_notification= (RelativeLayout) findViewById(R.id.re_message_notification);
        re_message_notification.setOnClickListener(this);
        img_message_notification= (ImageView) findViewById(R.id.img_message_notification);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Confirm button of the clear-cache dialog. Only the clearing and the "0KB" text
                // sit inside the try, so the toast and the dismiss still run if clearing throws.
                try {
                    UtilData.clearAllCache();
                    tv_cache.setText("0KB");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilToast.show("清除缓存成功");
                dialog_clear.dismiss();
                break;
            case R.id.tv_cancel:
                dialog_clear.dismiss();
                break;
            case R.id.tv_out:
                // The logout confirmation dialog is inflated on the first tap only; later taps
                // show the same instance.
                if(dialog_outlogin==null){
                    dialog_outlogin=new Dialog(this);
                        dialog_outlogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View outloginview = LayoutInflater.from(this).inflate(R.layout.dialog_outlogin, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) outloginview);
                    dialog_outlogin.setContentView(outloginview);
                    dialog_outlogin.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView tv_cancel1= (TextView) outloginview.findViewById(R.id.tv_cancel1);
                    TextView tv_confirm1= (TextView) outloginview.findViewById(R.id.tv_confirm1);
                    tv_cancel1.setOnClickListener(this);
                    tv_confirm1.setOnClickListener(this);
                    dialog_outlogin.show();
                }else{
                    dialog_outlogin.show();
                }
                break;
            case R.id.re_changepass:
                startVerifyActivity(ChangePassActivity.class);
                break;
            case R.id.re_message_notification:
                // Sends the opposite of the current state, and the request type equals the status
                // sent. For example, status "2" goes with type 2, and onSuccess then switches off.
                // No state changes here, so the switch moves only when onSuccess runs.
                if (ismessagenotification){
                    postMessage.message_status="2";
                    postMessage.execute(this,2);
                }else{
                    postMessage.message_status="1";
                    postMessage.execute(this,1);
                }

                break;
            case R.id.re_privacy:
                startVerifyActivity(PrivacySettingActivity.class);
                break;
            case R.id.re_clearcache:
                // Built once and reused; its tv_cancel and tv_confirm are found in dialog_clear
                // and handled by the matching cases above.
                if(dialog_clear==null){
                    dialog_clear=new Dialog(this);
                    dialog_clear.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View clearview = LayoutInflater.from(this).inflate(R.layout.dialog_clear, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) clearview);
                    dialog_clear.setContentView(clearview);
                    dialog_clear.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView tv_cancel= (TextView) dialog_clear.findViewById(R.id.tv_cancel);
                    TextView tv_confirm= (TextView) dialog_clear.findViewById(R.id.tv_confirm);
                    tv_cancel.setOnClickListener(this);
                    tv_confirm.setOnClickListener(this);
                    dialog_clear.show();
                }else{
                    dialog_clear.show();
                }
                break;
            case R.id.re_aboutus:
                startVerifyActivity(AboutUsActivity.class);
                break;
            case R.id.re_feedback:
                startVerifyActivity(FeedBackActivity.class);
                break;
            case R.id.re_help:
                startVerifyActivity(HelpCenterActivity.class);
                break;
            case R.id.tv_cancel1:
                dialog_outlogin.dismiss();
                break;
            case R.id.tv_confirm1:
                //退出登录
                if(!BaseApplication.basePreferences.readUid().equals("")){

                    postLogout.execute(this);
                }else{
                    startVerifyActivity(LoginActivity.class);
                    BaseApplication.INSTANCE.finishAllActivity();
                }
                dialog_outlogin.dismiss();
                break;
        }
    }
    //退出登录请求
    private PostLogout postLogout =new PostLogout(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            try {
                UtilData.clearAllCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseApplication.INSTANCE.finishAllActivity();
            BaseApplication.basePreferences.saveIsFirst(false);
            BaseApplication.basePreferences.saveUid("");
            BaseApplication.basePreferences.saveToken("");
            startVerifyActivity(LoginActivity.class);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.turnOffPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    // The push channel result is only logged; logout goes on either way.
                    Log.e("--main--", "关闭阿里推送成功");
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.e("--main--", "关闭阿里推送失败");
                }
            });
            RongIM.getInstance().logout();
            RongIM.getInstance().disconnect();
            FriendListDao.deleteFriendList();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    //获取消息通知设置请求
    private PostGetMessage postGetMessage=new PostGetMessage(new AsyCallBack<PostGetMessage.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetMessage.Info info) throws Exception {
            // Status 1 shows dk_03 and marks notifications on, and status 2 shows fabhd_gb_03 and
            // marks them off; any other value leaves both untouched.
            if (info.data.message_status==1){
                img_message_notification.setImageResource(R.mipmap.dk_03);
                ismessagenotification=true;
            }else if (info.data.message_status==2){
                img_message_notification.setImageResource(R.mipmap.fabhd_gb_03);
                ismessagenotification=false;
            }
        }
    });
    /**
     * The type passed to execute carries the requested status back here. Type 1 sets the switch on
     * and turns the push channel on; type 2 sets it off and turns the channel off. Push channel
     * results are only logged.
     */
    private PostMessage postMessage=new PostMessage(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            if (type==1){
                img_message_notification.setImageResource(R.mipmap.dk_03);
                ismessagenotification=true;
                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                pushService.turnOnPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("--main--", "开启阿里推送成功");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.e("--main--", "开启阿里推送失败");
                    }
                });
            }else if (type==2){
                img_message_notification.setImageResource(R.mipmap.fabhd_gb_03);
                ismessagenotification=false;
                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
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
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the server's message when the status request ends.
            UtilToast.show(toast);
        }
    });
}
