/*
 * Modal dialog showing a fixed referral notice with one confirm row; outside touches and the back
 * key cannot cancel it.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.qdsocialization.R;

public abstract class SubscribeDialog extends BaseDialog {
    public LinearLayout ll_sure;
    public ImageView iv_success;
    public CenterTextView tv_text;

    public SubscribeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_subscribe);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ll_sure = findViewById(R.id.ll_sure);
        tv_text = findViewById(R.id.tv_text);
        // The notice text is set from code here.
        tv_text.setText("当您开通过至少1个月VIP后，如果您喜欢有空喵，可以推荐给别人，输入您的推荐码，将有机会获得佣金。");
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss follows, so the dialog stays open until the subclass closes it from
                // onSure.
                onSure();
            }
        });
    }

    protected abstract void onSure();

}
