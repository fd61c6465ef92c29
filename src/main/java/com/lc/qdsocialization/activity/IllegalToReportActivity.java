/*
 * First step of reporting a service: the user picks one of three report categories. The service id
 * received in the "id" extra is passed on to the next screen. Options one and three open
 * IllegalToReport3Activity with their label text as the category, and option two opens
 * IllegalToReport2Activity with only the id.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;

/**
 * 违法服务举报第一步
 */
public class IllegalToReportActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back, re_one, re_two, re_three;

    private TextView tv_one, tv_two, tv_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_to_report);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_one = (RelativeLayout) findViewById(R.id.re_one);
        re_two = (RelativeLayout) findViewById(R.id.re_two);
        re_three = (RelativeLayout) findViewById(R.id.re_three);
        re_one.setOnClickListener(this);
        re_two.setOnClickListener(this);
        re_three.setOnClickListener(this);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            // The visible label text becomes the "content" extra that IllegalToReport3Activity
            // sends as the report category.
            case R.id.re_one:
                startVerifyActivity(IllegalToReport3Activity.class, new Intent().putExtra("content", tv_one.getText().toString()).
                        putExtra("id", getIntent().getStringExtra("id")));
                break;
            // This option passes only the service id, with no category text.
            case R.id.re_two:
                startVerifyActivity(IllegalToReport2Activity.class, new Intent().putExtra("id", getIntent().getStringExtra("id")));
                break;
            case R.id.re_three:
                // This works the same as option one but uses the third label's text as the
                // category.
                startVerifyActivity(IllegalToReport3Activity.class, new Intent().putExtra("content", tv_three.getText().toString()).
                        putExtra("id", getIntent().getStringExtra("id")));
                break;
        }
    }
}
