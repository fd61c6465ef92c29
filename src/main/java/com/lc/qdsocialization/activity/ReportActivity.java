/*
 * Shows a report screen and, every time it is created, a non-cancelable dialog. The dialog's close
 * and appeal views share the activity's click handler with the back button. Closing only dismisses
 * the dialog, while appeal opens ComplaintActivity and finishes this screen.
 */
package com.lc.qdsocialization.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

//举报活动
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private Dialog dialog_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        init();
        if (dialog_activity == null) {
            dialog_activity = new Dialog(this);
            dialog_activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            dialog_activity.setContentView(view);
            dialog_activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // With back-press cancel turned off, img_close and tv_appeal are the only ways out of
            // the dialog.
            dialog_activity.setCancelable(false);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            // Dialog views send their clicks to the activity's onClick, so their ids are handled
            // in the same switch as re_back.
            img_close.setOnClickListener(this);
            TextView tv_appeal = (TextView) view.findViewById(R.id.tv_appeal);
            tv_appeal.setOnClickListener(this);
            dialog_activity.show();
        } else {
            dialog_activity.show();
        }
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_appeal:
                startVerifyActivity(ComplaintActivity.class);
                // Finishing right after starting the complaint screen means going back from it
                // skips this one.
                finish();
                break;
            case R.id.img_close:
                dialog_activity.dismiss();
                break;
        }
    }
}
