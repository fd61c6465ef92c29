/*
 * Modal dialog offering three withdrawal choices; tapping one reports its code through onSure and
 * closes, while the close icon only dismisses. Outside touches and the back key cannot cancel it.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.qdsocialization.R;

/**
 * 提现方式选择
 */
public abstract class ChooseWayDialog extends BaseDialog implements View.OnClickListener {
    public LinearLayout ll_bank;
    public LinearLayout ll_ali;
    public LinearLayout ll_wechat;
    public ImageView iv_close;

    public ChooseWayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_choose_way);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ll_bank = findViewById(R.id.ll_bank);
        ll_ali = findViewById(R.id.ll_ali);
        ll_wechat = findViewById(R.id.ll_wechat);
        iv_close = findViewById(R.id.iv_close);
        ll_bank.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes passed to onSure: ll_wechat 1, ll_ali 2, ll_bank 3. onSure runs before dismiss, so
        // the subclass handles the choice while the dialog is still showing.
        switch (v.getId()) {
            case R.id.ll_wechat:
                onSure(1);
                dismiss();
                break;

            case R.id.ll_ali:
                onSure(2);
                dismiss();
                break;

            case R.id.iv_close:
                dismiss();
                break;

            case R.id.ll_bank:
                onSure(3);
                dismiss();
                break;
        }
    }

    /**
     * Called with 1, 2 or 3 from onClick; never for the close icon.
     */
    protected abstract void onSure(int currentType);
}
