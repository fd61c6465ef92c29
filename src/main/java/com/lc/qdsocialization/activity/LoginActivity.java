/*
 * Signs the user in by phone and password through PostLogin, or through WeChat by authorising with
 * ShareSDK and then asking PostOther for the account linked to that open id. Both paths end in
 * loginSuccess, which stores uid, mobile and token, turns the push channel on, connects the IM
 * only in the app's main process and opens the main screen. A WeChat lookup that fails carries the
 * stored WeChat profile and open id on to BindingPhoneActivity. The fields phone, wxUser and
 * open_id are written just before their requests run and read back in those requests' callbacks.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostLogin;
import com.lc.qdsocialization.conn.PostOther;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 登录: phone and password, or WeChat. A WeChat account that is not bound yet goes on to
 * BindingPhoneActivity with the WeChat profile.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(value = R.id.re_back, isClick = true)
    private RelativeLayout re_back;
    @BoundView(R.id.ed_phone)
    private EditText ed_phone;
    @BoundView(R.id.ed_pass)
    private EditText ed_pass;
    @BoundView(value = R.id.tv_login, isClick = true)
    private TextView tv_login;
    @BoundView(value = R.id.tv_register, isClick = true)
    private TextView tv_register;
    @BoundView(value = R.id.tv_forget, isClick = true)
    private TextView tv_forget;
    @BoundView(value = R.id.ll_wechat, isClick = true)
    private LinearLayout ll_wechat;

    /**
     * Used by hideKeyboard on every click and on touch-down outside the inputs.
     */
    private InputMethodManager manager;
    /**
     * Built once in onCreate and shown only while WeChat authorisation runs; all three ShareSDK
     * outcomes dismiss it.
     */
    private Dialog progressDialog;
    /**
     * Captured when the login is sent, so the success callback stores the number that was
     * submitted even if the field changed since.
     */
    private String phone;
    /**
     * The WeChat profile of the last authorisation, passed on when the account is not bound.
     */
    private HashMap<String, Object> wxUser = new HashMap<>();
    /**
     * Set from the ShareSDK user id on each successful authorisation and reused when the account
     * must be bound.
     */
    private String open_id = "";

    /**
     * On success the nickname is saved first, then the session; the server's toast is shown in
     * onEnd.
     */
    private PostLogin postLogin = new PostLogin(new AsyCallBack<PostLogin.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostLogin.Info info) throws Exception {
            BaseApplication.basePreferences.saveName(info.member.nickname);
            loginSuccess(info.member.user_id, phone, info.member.token);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private PostOther postOther = new PostOther(new AsyCallBack<PostOther.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostOther.Info info) throws Exception {
            // The server supplies the phone here, because a WeChat login has no number typed in;
            // the numeric id becomes the stored uid string.
            loginSuccess(String.valueOf(info.data.id), info.data.phone, info.data.token);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            // Not bound yet: bind a phone number to this WeChat account.
            Object sex = wxUser.get("sex");
            startVerifyActivity(BindingPhoneActivity.class, new Intent()
                    .putExtra("avatar", wxAvatar())
                    .putExtra("nickname", wxUser.get("nickname") == null ? "" : wxUser.get("nickname").toString())
                    .putExtra("sex", sex != null && sex.toString().equals("2") ? "2" : "1")
                    .putExtra("birthday", "")
                    .putExtra("constellation", "")
                    .putExtra("open_id", open_id));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ed_phone.setText(BaseApplication.basePreferences.readMobile());
        // Not cancelable, so the user cannot dismiss it while the WeChat callback is still
        // pending.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_login);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("登录中...");
    }

    @Override
    public void onClick(View v) {
        // Every click, including back and the WeChat button, first closes the soft keyboard.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.re_back:
                onBackPressed();
                break;
            case R.id.tv_register:
                startVerifyActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                startVerifyActivity(ForgetPassActivity.class);
                break;
            case R.id.tv_login:
                // The phone is trimmed but the password is sent as typed, so spaces in a password
                // count.
                phone = ed_phone.getText().toString().trim();
                String pass = ed_pass.getText().toString();
                if (phone.length() == 0) {
                    UtilToast.show("请输入手机号");
                } else if (!phone.matches("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$")) {
                    UtilToast.show("手机号格式错误");
                } else if (pass.length() == 0) {
                    UtilToast.show("请输入密码");
                } else {
                    postLogin.phone = phone;
                    postLogin.password = pass;
                    postLogin.execute(this);
                }
                break;
            case R.id.ll_wechat:
                if (!BaseApplication.isWeixinAvilible(context)) {
                    UtilToast.show("请先安装微信");
                    break;
                }
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                // Dropping any earlier authorisation makes each tap authorise again, so the
                // profile and open id come from the current WeChat account.
                if (weixin.isAuthValid()) {
                    weixin.removeAccount(true);
                }
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        UtilToast.show("微信授权失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        progressDialog.dismiss();
                        // The open id is read from the platform's stored user id rather than from
                        // the returned profile map; an empty one is treated as a failed
                        // authorisation.
                        open_id = platform.getDb().getUserId();
                        if (open_id == null || open_id.length() == 0) {
                            UtilToast.show("微信授权失败");
                            return;
                        }
                        // A null profile is replaced with an empty map, so wxAvatar and the
                        // binding extras fall back to defaults instead of failing.
                        wxUser = hashMap == null ? new HashMap<String, Object>() : hashMap;
                        postOther.open_type = "weChat_id";
                        postOther.open_id = open_id;
                        postOther.execute(LoginActivity.this);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        progressDialog.dismiss();
                    }
                });
                progressDialog.show();
                // Shows the progress dialog, then asks ShareSDK for the authorised user's profile;
                // the result arrives in the listener set above.
                weixin.showUser(null);
                break;
        }
    }

    /**
     * The WeChat head image URL, or else the default avatar written to a cache file, because
     * BindingPhoneActivity uploads whatever file or URL it is given.
     */
    private String wxAvatar() {
        // Only a value starting with "http" is passed on as a URL; anything else, including a
        // missing value, falls back to the bundled default image.
        Object url = wxUser.get("headimgurl");
        if (url != null && url.toString().startsWith("http")) {
            return url.toString();
        }
        // The file has a fixed name in the cache directory, so each fallback overwrites the
        // previous one.
        File file = new File(getCacheDir(), "wx_avatar.png");
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mrtx);
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Stores the session, turns push back on (logging out turns it off), connects the IM and opens
     * the main screen, closing every other screen.
     */
    private void loginSuccess(String uid, String mobile, String token) {
        // Uid, mobile and token are stored before any navigation. MainActivity's isLogin reads the
        // uid and its connect reads the token.
        BaseApplication.basePreferences.saveUid(uid);
        BaseApplication.basePreferences.saveMobile(mobile);
        BaseApplication.basePreferences.saveToken(token);
        BaseApplication.basePreferences.saveIsFirst(true);
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("--main--", "开启阿里推送成功");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e("--main--", "开启阿里推送失败");
            }
        });
        // The IM connects only in the process named after the package. In any other process the
        // app goes straight to the main screen.
        if (!getApplicationInfo().packageName.equals(BindingPhoneActivity.getCurProcessName(getApplicationContext()))) {
            toMain();
            return;
        }
        // All three outcomes open the main screen, so a wrong token or a connection error is only
        // logged and does not block the login.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("--main--", "融云token错误");
                toMain();
            }

            @Override
            public void onSuccess(String userid) {
                Log.e("--main--", "融云连接成功");
                toMain();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("--main--", "连接失败" + errorCode);
                toMain();
            }
        });
    }

    private void toMain() {
        // The main screen is started before the open screens are closed, so the app is never left
        // with no screen.
        startVerifyActivity(MainActivity.class);
        BaseApplication.INSTANCE.finishAllActivity();
    }

    /**
     * When the login is all that is left (after a forced logout every screen was closed), going
     * back returns to the main screen as a guest.
     */
    @Override
    public void onBackPressed() {
        // Both the back key and the on-screen back button come through here.
        if (isTaskRoot()) {
            startVerifyActivity(MainActivity.class);
        }
        finish();
    }

    private void hideKeyboard() {
        // Skipped when nothing has focus, because there is then no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down is used, and this method sees only touches that no child view consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
