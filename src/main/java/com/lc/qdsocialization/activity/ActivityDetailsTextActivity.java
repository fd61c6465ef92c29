/*
 * Edits one block of text: it shows the "content" extra with the cursor at the end, and on save it
 * trims the input, refuses an empty result and hands the text to the DataCallBack registered by
 * the calling screen. The "type" extra chooses the receiver: "edit" selects
 * EditActivityDetailsActivity's callback, and any other value or no value selects
 * ActivityDetailsActivity's. The screen closes only after the callback runs without throwing.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.util.UtilToast;

public class ActivityDetailsTextActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_save;
    private EditText ed_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_text);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_save = (RelativeLayout) findViewById(R.id.re_save);
        re_back.setOnClickListener(this);
        re_save.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_content.setText(getIntent().getStringExtra("content"));
        // The caller must pass a non-null content extra, because its length is read here.
        ed_content.setSelection(getIntent().getStringExtra("content").length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_save:
                String content = ed_content.getText().toString().trim();
                if (content.equals("")) {
                    UtilToast.show("请输入详细内容");
                } else {
                    try {
                        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("edit")) {
                            // getAppCallBack looks the receiver up by the caller's class, and the
                            // cast requires that screen to have registered its DataCallBack.
                            EditActivityDetailsActivity.DataCallBack datacallback = (EditActivityDetailsActivity.DataCallBack) getAppCallBack(EditActivityDetailsActivity.class);
                            datacallback.data(content);
                        } else {
                            ActivityDetailsActivity.DataCallBack datacallback = (ActivityDetailsActivity.DataCallBack) getAppCallBack(ActivityDetailsActivity.class);
                            datacallback.data(content);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
