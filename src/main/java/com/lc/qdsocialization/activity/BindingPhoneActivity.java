/*
 * Binds a phone number and password to an account that arrives through an open_id, then signs the
 * user into RongIM and opens MainActivity. Tapping get-code stores the phone field in number,
 * validates it and sends a "bind" code request; a successful request starts the countdown.
 * Complete checks the form and requires the phone to equal number. It turns the avatar extra into
 * a local File, downloading it with Glide first when it is an http address, and fills PostBind
 * from the form and the intent's profile extras before sending it. On success PostBind stores the
 * response and calls connect, and every connect outcome saves the session and moves to
 * MainActivity.
 */
package com.lc.qdsocialization.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostBind;
import com.lc.qdsocialization.conn.PostGetCode;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;
import com.fenrilio.helper.view.AppGetVerification;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 绑定手机
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Used only to hide the soft keyboard before clicks and on touches outside inputs.
     */
    private InputMethodManager manager;
    private RelativeLayout re_back,re_complete;
    private EditText ed_number,ed_code,ed_pass,ed_newpass,ed_invite_code;
    private AppGetVerification tv_getcode;
    /**
     * Set from the phone field on every get-code tap before any check, so it can hold a number
     * that then failed validation.
     */
    private String number;
    /**
     * A successful request starts the resend countdown; onEnd shows the server's toast.
     */
    private PostGetCode postGetCode=new PostGetCode(new AsyCallBack<PostGetCode.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetCode.Info info) throws Exception {
            tv_getcode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    /**
     * On success the response is kept in info because connect's callbacks later read user_id and
     * token from it.
     */
    private PostBind postBind=new PostBind(new AsyCallBack<PostBind.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostBind.Info info) throws Exception {
            BindingPhoneActivity.this.info=info;
            connect(info.data.token);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });
    private PostBind.Info info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        init();
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back= (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_complete= (RelativeLayout) findViewById(R.id.re_complete);
        re_complete.setOnClickListener(this);
        ed_number= (EditText) findViewById(R.id.ed_number);
        ed_code= (EditText) findViewById(R.id.ed_code);
        tv_getcode= (AppGetVerification) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        ed_pass= (EditText) findViewById(R.id.ed_pass);
        ed_newpass= (EditText) findViewById(R.id.ed_newpass);
        ed_invite_code= (EditText) findViewById(R.id.ed_invite_code);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_getcode:
                //获取验证码
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                number = ed_number.getText().toString().trim();
                if (number==null||number.length()==0){
                    UtilToast.show("请输入手机号");
                    break;
                }
                // Accepts exactly 11 digits: a 13x prefix, a 15x prefix other than 154, 18x, 170
                // to 178, 147 or 145, then eight more digits. For example 13812345678 passes,
                // while 15412345678 and 1381234567 fail.
                String regEx = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$";
                if (!number.matches(regEx)){
                    UtilToast.show("手机号格式错误");
                    break;
                }
                postGetCode.phone=number;
                postGetCode.type="bind";
                postGetCode.execute(this);
                break;
            case R.id.re_back:

                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.re_complete:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String phone = ed_number.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                // Passwords are not trimmed, so leading or trailing spaces stay and the space
                // check below catches them.
                String pass = ed_pass.getText().toString();
                String re_pass= ed_newpass.getText().toString();
                String inviteCode = ed_invite_code.getText().toString().trim();
                if (phone==null||phone.length()==0){
                    UtilToast.show("请输入手机号码");
                    break;
                }
                String regEx1 = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$";
                if (!phone.matches(regEx1)){
                    UtilToast.show("手机号格式错误");
                    break;
                }
                if (code==null||code.length()==0){
                    UtilToast.show("请输入验证码");
                    break;
                }
                if (pass==null||pass.length()==0){
                    UtilToast.show("请输入密码");
                    break;
                }
                if (pass.length()<6){
                    UtilToast.show("密码不能小于6位");
                    break;
                }
                // One char in the Chinese range, one flagged by isEmojiCharacter, or one space
                // rejects the password. For example "abc 1234" fails on its space.
                if (isChinese(pass)||isEmojiCharacter(pass)||pass.contains(" ")){
                    UtilToast.show("密码中不能含有汉字、表情、空格等违规字符");
                    break;
                }
                if (re_pass==null||re_pass.length()==0){
                    UtilToast.show("请再次输入密码");
                    break;
                }
                if (!pass.equals(re_pass)||re_pass.contains(" ")){
                    UtilToast.show("两次密码输入不一致");
                    break;
                }
                // 未获取验证码时 number 为 null；验证码由服务器校验
                if (!phone.equals(number)){
                    // For example, a user who requests a code for one number and then edits the
                    // field to another stops here even with a correct code.
                    UtilToast.show("验证码错误");
                    break;
                }
                // A remote avatar must become a local file for the upload. Because future.get()
                // blocks until the download ends, that work runs on a new thread, while a local
                // path is wrapped in a File directly.
                if(getIntent().getStringExtra("avatar").substring(0,4).equals("http")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // downloadOnly(138,138) makes Glide fetch the image into its
                                // cache, and get() waits and returns that file on disk.
                                FutureTarget<File> future =Glide.with(BindingPhoneActivity.this)
                                        .load(getIntent().getStringExtra("avatar"))
                                        .downloadOnly(138,138);
                                String avatar=future.get().getAbsolutePath();
                                postBind.avatar=new File(avatar);
                                postBind.phone=phone;
                                postBind.code=code;
                                postBind.nickname=getIntent().getStringExtra("nickname");
                                postBind.sex=getIntent().getStringExtra("sex");
                                postBind.birthday=getIntent().getStringExtra("birthday");
                                postBind.constellation=getIntent().getStringExtra("constellation");
                                postBind.open_id=getIntent().getStringExtra("open_id");
                                postBind.open_type="weChat_id";
                                postBind.password=pass;
                                postBind.distribution_code=inviteCode;
                                postBind.execute(this);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // The switch is left at once, and the bind request is sent later from the
                    // worker thread.
                    break;
                }else{
                    postBind.avatar=new File(getIntent().getStringExtra("avatar"));
                    postBind.phone=phone;
                    postBind.code=code;
                    postBind.nickname=getIntent().getStringExtra("nickname");
                    postBind.sex=getIntent().getStringExtra("sex");
                    postBind.birthday=getIntent().getStringExtra("birthday");
                    postBind.constellation=getIntent().getStringExtra("constellation");
                    postBind.open_id=getIntent().getStringExtra("open_id");
                    postBind.open_type="weChat_id";
                    postBind.password=pass;
                    postBind.distribution_code=inviteCode;
                    postBind.execute(this);
                    break;
                }

            default:
                break;
        }
    }

    /**
     * 连接融云
     */
    private void connect(String token) {
        // RongIM connects only from the app's main process; in any other process nothing is saved
        // and no screen opens.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // The account is bound either way: on to the main screen, as login goes.
                    onSuccess(null);
                }
                @Override
                public void onSuccess(String userid) {
                    // The session comes from the bind response and not from userid, because
                    // onTokenIncorrect and onError also call this with null.
                    Log.e("--main--", "融云连接成功");
                    BaseApplication.basePreferences.saveUid(String.valueOf(info.data.user_id));
                    // number is the value stored at get-code time, which the phone check has
                    // already made equal to the bound phone.
                    BaseApplication.basePreferences.saveMobile(number);
                    BaseApplication.basePreferences.saveToken(info.data.token);
                    BaseApplication.basePreferences.saveIsFirst(true);
                    // MainActivity is started before finishAllActivity clears this screen and the
                    // activities behind it.
                    startVerifyActivity(MainActivity.class);
                    BaseApplication.INSTANCE.finishAllActivity();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("--main--", "连接失败"+errorCode);
                    // A connect error still completes the login, so the user reaches MainActivity
                    // even if RongIM is unreachable.
                    onSuccess(null);
                }
            });
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, and returns null
     * when no entry matches, which makes connect skip.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumed closes the keyboard on ACTION_DOWN; the event still goes
        // on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 检测是否有emoji表情
     */

    private boolean isEmojiCharacter(CharSequence source) {
        // Returns true at the first flagged char; an empty string gives false.
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 检测是否有emoji表情
     */

    public static boolean isEmojiCharacter(char codePoint) {
        // A char is allowed if it is NUL, tab, LF or CR, falls in 0x20 to 0xD7FF except 0x263A, or
        // falls in 0xE000 to 0xFFFD. Everything else is flagged, including other control chars and
        // the surrogate halves 0xD800 to 0xDFFF. A character outside the BMP is stored as two
        // surrogates, so both of its chars are flagged.
        boolean allowed = (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        return !allowed;
    }
    private boolean isChinese(char c) {

        // Counts chars from U+4E00 to U+9FA5, the common CJK unified ideographs; full-width
        // punctuation such as U+FF0C is outside this range and is not counted.
        return c >= 0x4E00 && c <= 0x9FA5;

    }



    /**
     * 判断字符串是否含有中文
     */

    public boolean isChinese(String str) {



        // A null string counts as having no Chinese.
        if (str != null) {

            for (char c : str.toCharArray()) {

                if (isChinese(c)) {



                    return true;// 有一个中文字符就返回

                }

            }

        }



        return false;

    }
}
