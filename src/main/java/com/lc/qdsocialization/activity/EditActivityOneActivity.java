/*
 * Offers two edit entries for an activity, one for the enrollment number and one for the detail
 * rows, and passes this screen's dynamic_id extra unchanged to whichever editor is opened; back
 * closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;

public class EditActivityOneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RelativeLayout re_activitynum;
    private RelativeLayout re_activitydetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_one);
        init();
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        re_activitynum = (RelativeLayout) findViewById(R.id.re_activitynum);
        re_activitynum.setOnClickListener(this);
        re_activitydetails = (RelativeLayout) findViewById(R.id.re_activitydetails);
        re_activitydetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_activitynum:
                // Both editors read dynamic_id from their own intent, so it has to be forwarded
                // here; if this screen's extra is missing, null is forwarded.
                startVerifyActivity(EditActivityNumActivity.class,new Intent().putExtra("dynamic_id",getIntent().getStringExtra("dynamic_id")));
                break;
            case R.id.re_activitydetails:
                startVerifyActivity(EditActivityDetailsActivity.class,new Intent().putExtra("dynamic_id",getIntent().getStringExtra("dynamic_id")));
                break;
        }
    }
}
