/*
 * A menu screen with three rows. The activity registers itself as the click listener for every row
 * and routes by view id. The back row closes the screen, and the other two open the add-style and
 * blacklist screens.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;

/**
 * Privacy settings: how others may add me as a friend, and the blacklist.
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back, re_addstyle, re_blacklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_addstyle = (RelativeLayout) findViewById(R.id.re_addstyle);
        re_blacklist = (RelativeLayout) findViewById(R.id.re_blacklist);
        re_back.setOnClickListener(this);
        re_addstyle.setOnClickListener(this);
        re_blacklist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed fall through silently. Only the three rows registered in
        // onCreate ever reach this method.
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_addstyle:
                // Both rows open their screen through the inherited startVerifyActivity with no
                // extras, and no result comes back here.
                startVerifyActivity(AddStyleActivity.class);
                break;
            case R.id.re_blacklist:
                startVerifyActivity(BlackListActivity.class);
                break;
        }
    }
}
