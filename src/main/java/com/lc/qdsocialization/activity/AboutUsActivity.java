/*
 * Shows the app's version name below a back button. The name is read from PackageManager for this
 * package; if that lookup throws or the name is null, the label ends in "V" with nothing after it.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;

/**
 * Static about page showing the installed version name.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        String version = "";
        try {
            // Example: versionName "1.2.0" shows "当前版本 V1.2.0".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_version.setText("当前版本 V" + (version == null ? "" : version));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
        }
    }
}
