/*
 * Confirms that a post was published and offers two exits: tv_right opens PostedDetailsActivity
 * for the dynamic_id passed in, and tv_left notifies MainActivity through its DataCallBack and
 * then closes. On creation a non-cancelable dialog may appear, depending on the stored give status
 * and the intent's first extra. Either of the dialog's two buttons stores "1" and dismisses it.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

//发布成功
public class ReleaseSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_left, tv_right;
    private RelativeLayout re_back;
    private Dialog dialog_first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_success);
        init();
        // Skips the dialog only when the status is already "1" and first is not 0, and a missing
        // first counts as -1. For example, status "1" with first 0 still shows the dialog, and any
        // other status always shows it.
        if (BaseApplication.basePreferences.readGive_status().equals("1") && getIntent().getIntExtra("first", -1) != 0) {
            return;
        }
        if (dialog_first == null) {
            dialog_first = new Dialog(this);
            dialog_first.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.dialog_first, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            dialog_first.setContentView(view);
            dialog_first.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Because the dialog cannot be cancelled, only tv_one or tv_two closes it, and each
            // one marks the status as "1".
            dialog_first.setCancelable(false);
            view.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.basePreferences.saveGive_status("1");
                    dialog_first.dismiss();
                }
            });
            view.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.basePreferences.saveGive_status("1");
                    dialog_first.dismiss();
                }
            });
            dialog_first.show();
        } else {
            dialog_first.show();
        }
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                startVerifyActivity(PostedDetailsActivity.class, new Intent().putExtra("dynamic_id", getIntent().getStringExtra("dynamic_id")));
                break;
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_left:
                // If the MainActivity callback cannot be obtained or cast, the exception is
                // printed and finish is skipped, so this screen stays open.
                try {
                    ((MainActivity.DataCallBack) getAppCallBack(MainActivity.class)).onData();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
