/*
 * Sends a complaint made of a contact phone, filled in from the stored mobile, and a text. Submit
 * checks the phone and content in order, stops at the first problem with a toast, and otherwise
 * sends PostAppealApl; the screen closes when that succeeds.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostAppealApl;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

/**
 * Complaint/appeal to the platform: a contact phone and a description. Closes once sent.
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private EditText ed_phone, ed_content;
    private TextView tv_submit;

    /**
     * onEnd shows the server's message for success and failure alike; only success closes the
     * screen.
     */
    private PostAppealApl postAppealApl = new PostAppealApl(new AsyCallBack() {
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
        setContentView(R.layout.activity_complaint);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_content = (EditText) findViewById(R.id.ed_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ed_phone.setText(BaseApplication.basePreferences.readMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_submit:
                // Both fields are trimmed, so content made only of spaces counts as empty.
                String phone = ed_phone.getText().toString().trim();
                String content = ed_content.getText().toString().trim();
                if (phone.length() == 0) {
                    UtilToast.show("请输入手机号码");
                    break;
                }
                // This is a looser check than on the password screens: any 11 digits starting with
                // 1 pass, so 12345678901 is accepted here.
                if (!phone.matches("^1\\d{10}$")) {
                    UtilToast.show("手机号格式错误");
                    break;
                }
                if (content.length() == 0) {
                    UtilToast.show("请输入申诉内容");
                    break;
                }
                postAppealApl.phone = phone;
                postAppealApl.content = content;
                postAppealApl.execute(this);
                break;
        }
    }
}
