/*
 * Collects a phone number, SMS code, the password twice and an optional invite code, checks them
 * locally, and passes them to PersonDataActivity as intent extras; no registration request is sent
 * here. Tapping tv_getcode checks the phone, sends PostGetCode with type "reg" and keeps the phone
 * in number; a successful send starts the button's countdown. Submitting requires the phone field
 * to still equal number, so a code must be requested first and the phone cannot be edited
 * afterwards. Two eye icons switch each password field between masked and plain text, and a
 * checkbox image tracks consent to the agreement.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostGetCode;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;
import com.fenrilio.helper.view.AppGetVerification;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_agreement;
    private EditText ed_phone, ed_code, ed_pass, ed_repass;
    private RelativeLayout re_back;
    private TextView tv_register;
    private AppGetVerification tv_getcode;
    /**
     * Consent starts as given; the checkbox image flips it, and registration is refused while it
     * is false.
     */
    private boolean isagreement = true;
    /**
     * Holds the last phone sent for a code; it stays null until a code is requested, so the later
     * equals check fails.
     */
    private String number;
    private LinearLayout ll_agreement;
    private ImageView img_ming, img_no;
    private EditText ed_invite_code;
    /**
     * True while the matching password field shows plain text; both start false, which matches the
     * masked default.
     */
    private boolean isming, isno;
    private TextView tv_agreement;
    /**
     * One request object is reused for every code request, and its phone and type are set just
     * before each execute.
     */
    private PostGetCode postGetCode = new PostGetCode(new AsyCallBack<PostGetCode.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetCode.Info info) throws Exception {
            // Only a successful send starts the resend countdown on the button.
            tv_getcode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows whatever message the callback passes to onEnd.
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        ed_repass = (EditText) findViewById(R.id.ed_repass);
        ed_invite_code = (EditText) findViewById(R.id.ed_invite_code);
        tv_getcode = (AppGetVerification) findViewById(R.id.tv_getcode);
        // Underlines the get-code label, with anti-aliasing so the underlined text draws smoothly.
        tv_getcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_getcode.getPaint().setAntiAlias(true);
        tv_getcode.setOnClickListener(this);
        img_agreement = (ImageView) findViewById(R.id.img_agreement);
        img_agreement.setOnClickListener(this);
        img_ming = (ImageView) findViewById(R.id.img_ming);
        img_no = (ImageView) findViewById(R.id.img_no);
        img_ming.setOnClickListener(this);
        img_no.setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_getcode:
                number = ed_phone.getText().toString().trim();
                // The pattern below accepts 11 digits that start with 13x, 15x except 154, 18x,
                // 170 to 178, 145 or 147; for example, 15412345678 gets the format error.
                if (number == null || number.length() == 0) {
                    UtilToast.show("请输入手机号");
                } else if (!number.matches("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$")) {
                    UtilToast.show("手机号格式错误");
                } else {
                    // Saves the checked number so that registration can confirm the same phone was
                    // used for the code.
                    postGetCode.phone = number;
                    postGetCode.type = "reg";
                    postGetCode.execute(RegisterActivity.this);
                }
                break;
            case R.id.img_ming:
                if (isming) {
                    img_ming.setImageResource(R.mipmap.dl_yc_03);
                    isming = false;
                    ed_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    ed_pass.setSelection(ed_pass.getText().length());
                } else {
                    img_ming.setImageResource(R.mipmap.dl_xs_03);
                    isming = true;
                    ed_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_pass.setSelection(ed_pass.getText().length());
                }
                break;
            case R.id.tv_register:
                String phone = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                // Passwords are not trimmed, so leading or trailing spaces stay in the text and
                // reach the space check below.
                String pass = ed_pass.getText().toString();
                String re_pass = ed_repass.getText().toString();
                String inviteCode = ed_invite_code.getText().toString().trim();
                // Checks run in a fixed order and only the first failure is shown; the phone uses
                // the same pattern as the code request.
                if (phone == null || phone.length() == 0) {
                    UtilToast.show("请输入手机号码");
                } else if (!phone.matches("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$")) {
                    UtilToast.show("手机号格式错误");
                } else if (code == null || code.length() == 0) {
                    UtilToast.show("请输入验证码");
                } else if (pass == null || pass.length() == 0) {
                    UtilToast.show("请输入密码");
                } else if (pass.length() < 6) {
                    UtilToast.show("密码不能小于6位");
                } else if (isChinese(pass) || isEmojiCharacter(pass) || pass.contains(" ")) {
                    UtilToast.show("密码中不能含有汉字、表情、空格等违规字符");
                } else if (re_pass == null || re_pass.length() == 0) {
                    UtilToast.show("请再次输入密码");
                } else if (!pass.equals(re_pass) || re_pass.contains(" ")) {
                    UtilToast.show("两次密码输入不一致");
                } else if (!isagreement) {
                    UtilToast.show("请同意注册协议");
                } else if (!phone.equals(number)) {
                    UtilToast.show("验证码错误");
                } else {
                    // The code is only checked for being non-empty here; all four values travel on
                    // as extras to PersonDataActivity.
                    startVerifyActivity(PersonDataActivity.class, new Intent().putExtra("phone", phone).putExtra("code", code).putExtra("inviteCode", inviteCode).putExtra("pass", pass));
                }
                break;
            case R.id.img_no:
                if (isno) {
                    img_no.setImageResource(R.mipmap.dl_yc_03);
                    isno = false;
                    ed_repass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_repass.setSelection(ed_repass.getText().length());
                } else {
                    img_no.setImageResource(R.mipmap.dl_xs_03);
                    isno = true;
                    ed_repass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_repass.setSelection(ed_repass.getText().length());
                }
                break;
            case R.id.img_agreement:
                // The flag flipped here is what the agreement check at submit reads; the image
                // only mirrors it.
                if (isagreement) {
                    img_agreement.setImageResource(R.mipmap.zc_gx2_03);
                    isagreement = false;
                } else {
                    img_agreement.setImageResource(R.mipmap.zc_gx_03);
                    isagreement = true;
                }
                break;
            case R.id.tv_agreement:
                startVerifyActivity(WebRegisterAgreementActivity.class);
                break;
        }
    }

    /**
     * Returns true as soon as any char in the text fails the single-char test below; empty text
     * gives false.
     */
    private boolean isEmojiCharacter(CharSequence source) {
        boolean b = false;
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * A char is allowed when it is 0x0, tab, newline, carriage return, in 0x20 to 0xD7FF other
     * than 0x263A, or in 0xE000 to 0xFFFD; every other char returns true. Any char from 0xD800 to
     * 0xDFFF, which Java uses for each half of a supplementary character, falls outside these
     * ranges, so such characters in a password are flagged. Control chars below 0x20 other than
     * tab, newline and carriage return are flagged as well.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        boolean b = (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
        return !b;
    }

    /**
     * A char counts as Chinese when it lies between 0x4E00 and 0x9FA5 inclusive.
     */
    private boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Returns false for null; otherwise it returns true at the first char in range, so "abc中" is
     * caught at its fourth char.
     */
    public boolean isChinese(String str) {
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (isChinese(c)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
