/*
 * Second step of the report flow: the screen offers two preset reasons, and tapping one opens
 * IllegalToReport3Activity with that row's text as "content". It also forwards the "id" extra it
 * received unchanged, so the next step knows what is being reported.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;

public class IllegalToReport2Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_one, re_two;
    private TextView tv_one, tv_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_illegal_to_report2);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_one = (RelativeLayout) findViewById(R.id.re_one);
        re_two = (RelativeLayout) findViewById(R.id.re_two);
        re_back.setOnClickListener(this);
        re_one.setOnClickListener(this);
        re_two.setOnClickListener(this);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.re_back:
                this.finish();
                break;
            case R.id.re_one:
                // The reason sent on is whatever text tv_one shows from the layout, so changing
                // that label changes the content the next screen receives.
                startVerifyActivity(IllegalToReport3Activity.class, new Intent().putExtra("content", tv_one.getText().toString()).
                        putExtra("id", getIntent().getStringExtra("id")));
                break;
            case R.id.re_two:
                startVerifyActivity(IllegalToReport3Activity.class, new Intent().putExtra("content", tv_two.getText().toString()).
                        putExtra("id", getIntent().getStringExtra("id")));

                break;
        }
    }
}
