/*
 * Resets an account password from a phone number, an SMS code and a new password. The code button
 * checks the phone and posts it through postGetCode with type "seek"; on success the button's
 * countdown starts. Submit re-checks the phone, requires a code and a password of at least six
 * chars containing no CJK ideograph, no character flagged by isEmojiCharacter and no space, then
 * posts through postSeek, whose success closes the screen. A touch-down not consumed by any view
 * hides the soft keyboard.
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

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostGetCode;
import com.lc.qdsocialization.conn.PostSeek;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;
import com.fenrilio.helper.view.AppGetVerification;

//忘记密码
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private EditText ed_phone;
    private EditText ed_code;
    private EditText ed_pass;
    private AppGetVerification tv_getcode;
    private TextView tv_out;

    /**
     * Set in init; onTouchEvent uses it, so init must run before any touch arrives.
     */
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);

        init();
    }

    private void init() {

        manager= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        ed_phone = (EditText) findViewById(R.id.ed_phone);

        ed_code = (EditText) findViewById(R.id.ed_code);

        ed_pass = (EditText) findViewById(R.id.ed_pass);

        tv_getcode = (AppGetVerification) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);

        tv_out = (TextView) findViewById(R.id.tv_out);
        tv_out.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_back:
                finish();
                break;

            case R.id.tv_getcode://获取验证码

                String phone = ed_phone.getText().toString().trim();

                // trim() never returns null, so the length check is what catches blank or
                // all-space input.
                if (phone == null || phone.length() == 0) {
                    UtilToast.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                    return;
                }
                // Needs exactly 11 digits: 13x, 15x except 154, 18x, 170–178, 145 or 147, then 8
                // more digits; e.g. 13812345678 passes, while 15412345678 and 1381234567 fail.
                if (!phone.matches(
                        "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$")) {
                    UtilToast.show("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
                    return;
                }

                postGetCode.phone = phone;
                postGetCode.type = "seek";
                postGetCode.execute(ForgetPassActivity.this);
                break;

            case R.id.tv_out:

                String phone2 = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                // Unlike the phone and the code, the password is not trimmed, so a leading or
                // trailing space reaches the space check below and is rejected.
                String pass = ed_pass.getText().toString();

                if (phone2 == null || phone2.length() == 0) {
                    UtilToast.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                if (!phone2.matches(
                        "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$")) {
                    UtilToast.show("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
                    return;
                }

                if (code == null || code.length() == 0) {
                    UtilToast.show("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                if (pass == null || pass.length() == 0) {
                    UtilToast.show("\u8bf7\u8bbe\u7f6e\u5bc6\u7801");
                    return;
                }
                // Length counts UTF-16 chars, e.g. "abc12" is 5 and is refused.
                if (pass.length() < 6) {
                    UtilToast.show("\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d");
                    return;
                }
                // The three content checks share one toast; any CJK ideograph, flagged character
                // or space anywhere in the password stops the request.
                if (isChinese(pass) || isEmojiCharacter(pass) || pass.contains(" ")) {
                    UtilToast.show("\u5bc6\u7801\u4e2d\u4e0d\u80fd\u542b\u6709\u6c49\u5b57\u3001\u8868\u60c5\u3001\u7a7a\u683c\u7b49\u8fdd\u89c4\u5b57\u7b26");
                    return;
                }

                postSeek.phone = phone2;
                postSeek.code = code;
                postSeek.password = pass;
                postSeek.execute(ForgetPassActivity.this);

                break;
        }
    }

    private PostGetCode postGetCode = new PostGetCode(new AsyCallBack<PostGetCode.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetCode.Info info) throws Exception {
            // The countdown starts only after the server reports success, so a failed request
            // leaves the button tappable.
            tv_getcode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    private PostSeek postSeek = new PostSeek(new AsyCallBack() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            // The screen closes on success; the server message is shown by onEnd.
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            UtilToast.show(toast);
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; the activity receives touches that no child view consumed,
        // so tapping empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // 隐藏键盘
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param codePoint 待判断的字符
     * @return 运行结果 true表情 false不是表情
     * @Description 判断char是否为表情
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the listed ranges: control chars below 0x20 other than
        // NUL, tab, LF and CR; 0x263A; 0xFFFE and 0xFFFF; and the surrogate halves 0xD800–0xDFFF.
        // Characters above U+FFFF are stored as surrogate pairs, so they are flagged.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263a)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * @param source 待判断的字符串
     * @return 运行结果 true有表情 false无表情
     * @Description 判断字符串是否包含表情
     */
    private boolean isEmojiCharacter(CharSequence source) {
        // Scans UTF-16 units and stops at the first flagged one, e.g. a character such as U+1F600
        // is caught at its high surrogate.
        for (int i = 0; i < source.length(); i++) {
            final char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是中文汉字
     *
     * @param c           汉字单个字符
     * @return true是汉字 false不是汉字
     */
    private boolean isChinese(char c) {
        // Covers U+4E00 to U+9FA5 of the CJK Unified Ideographs block; full-width punctuation and
        // ideographs outside that range are not counted.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码范围判断
    }

    /**
     * 判断字符串中是否含有汉字
     *
     * @param str  判断的内容
     * @return true含有汉字 false不含汉字
     */
    public boolean isChinese(String str) {
        // A null string counts as containing no ideograph.
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (isChinese(c)) {
                    // 有一个中文字符就返回
                    return true;
                }
            }
        }
        return false;
    }

}
