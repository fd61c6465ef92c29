/*
 * Resets the account password with an SMS code. Requesting a code validates the phone, which
 * starts filled with the stored mobile, records it in number, and sends PostGetCode with type
 * "mod"; the countdown starts only when that succeeds. Save checks the fields in a fixed order,
 * shows the first failure, and sends PostMod only when the phone still matches the one the code
 * was requested for; success closes the screen. A touch that no view takes hides the soft
 * keyboard.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostGetCode;
import com.lc.qdsocialization.conn.PostMod;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;
import com.fenrilio.helper.view.AppGetVerification;

//修改密码
public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Eleven digits with an allowed prefix. For example, 13812345678 passes; 15412345678 fails
     * because 15 may not be followed by 4; 12345678901 fails because 12 is not a listed prefix.
     */
    private static final String PHONE_REGEX = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$";

    private RelativeLayout re_back;
    private EditText ed_phone, ed_code, ed_pass, ed_repass;
    private AppGetVerification tv_getcode;
    private TextView tv_save;
    private InputMethodManager manager;
    /**
     * The phone of the last code request, set before that request is sent. It stays "" until the
     * first request, so saving before asking for a code always ends at the final check.
     */
    private String number = "";

    private PostGetCode postGetCode = new PostGetCode(new AsyCallBack<PostGetCode.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetCode.Info info) throws Exception {
            // The resend countdown begins only after a successful request, so a failed request can
            // be retried at once.
            tv_getcode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // onEnd shows the server message for both outcomes.
            UtilToast.show(toast);
        }
    });

    private PostMod postMod = new PostMod(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_phone.setText(BaseApplication.basePreferences.readMobile());
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        ed_repass = (EditText) findViewById(R.id.ed_repass);
        tv_getcode = (AppGetVerification) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_getcode://获取验证码
                String phone = ed_phone.getText().toString().trim();
                if (phone.length() == 0) {
                    UtilToast.show("请输入手机号");
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                if (!phone.matches(PHONE_REGEX)) {
                    UtilToast.show("手机号格式错误");
                    return;
                }
                number = phone;
                postGetCode.phone = phone;
                postGetCode.type = "mod";
                postGetCode.execute(this);
                break;
            case R.id.tv_save:
                String phone2 = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                // Passwords are not trimmed, so a space reaches hasIllegalChar and is rejected
                // there.
                String pass = ed_pass.getText().toString();
                String repass = ed_repass.getText().toString();
                if (phone2.length() == 0) {
                    UtilToast.show("请输入手机号码");
                } else if (!phone2.matches(PHONE_REGEX)) {
                    UtilToast.show("手机号格式错误");
                } else if (code.length() == 0) {
                    UtilToast.show("请输入验证码");
                } else if (pass.length() == 0) {
                    UtilToast.show("请输入新密码");
                } else if (pass.length() < 6) {
                    UtilToast.show("密码不能小于6位");
                } else if (hasIllegalChar(pass)) {
                    UtilToast.show("密码中不能含有汉字、表情、空格等违规字符");
                } else if (!pass.equals(repass)) {
                    UtilToast.show("两次密码输入不一致");
                } else if (!phone2.equals(number)) {
                    UtilToast.show("验证码错误");
                } else {
                    postMod.phone = phone2;
                    postMod.code = code;
                    postMod.password = pass;
                    postMod.execute(this);
                }
                break;
        }
    }

    /**
     * Chinese characters, emoji and spaces are not allowed in a password, as on the other
     * password screens.
     */
    private boolean hasIllegalChar(String pass) {
        for (char c : pass.toCharArray()) {
            // 0x4E00 to 0x9FA5 is the common CJK ideograph block. Each char is tested on its own,
            // so an emoji made of two surrogate chars is judged one char at a time by
            // isEmojiCharacter.
            if ((c >= 0x4E00 && c <= 0x9FA5) || c == ' ' || ForgetPassActivity.isEmojiCharacter(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity receives a touch only when no view consumed it, so this fires for taps on
        // empty areas. The window-token check avoids hiding the keyboard when no focused window
        // exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}
