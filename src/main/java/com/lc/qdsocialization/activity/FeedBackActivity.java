/*
 * Collects feedback text and a contact number, checks the text, and posts both through one
 * reusable PostFeedback request. A successful post closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostFeedback;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.util.UtilToast;

/**
 * Sends feedback text with an optional contact number. Empty feedback is refused.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private EditText ed_content, ed_phone;
    private TextView tv_submit;

    /**
     * One request object is kept and refilled on every submit. Its callback closes the screen on
     * success and shows whatever toast onEnd receives.
     */
    private PostFeedback postFeedback = new PostFeedback(new AsyCallBack<Object>() {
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
        setContentView(R.layout.activity_feedback);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // The login phone is offered as the contact number.
        ed_phone.setText(BaseApplication.basePreferences.readMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_submit:
                // The text is trimmed before both checks, so input of only spaces counts as empty
                // and the limit applies to the trimmed text: 200 characters with spaces around
                // them are sent, 201 are refused.
                String content = ed_content.getText().toString().trim();
                if (content.length() == 0) {
                    UtilToast.show("请输入反馈内容");
                    break;
                }
                if (content.length() > 200) {
                    UtilToast.show("反馈内容不得超过200个字符");
                    break;
                }
                postFeedback.content = content;
                // The contact number is sent trimmed but not validated, so it may be empty.
                postFeedback.tel = ed_phone.getText().toString().trim();
                postFeedback.execute(this);
                break;
        }
    }
}
