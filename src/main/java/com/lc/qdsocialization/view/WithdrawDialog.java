/*
 * Modal dialog for entering a commission withdrawal amount. The field is filtered by
 * CashierInputFilter; the confirm icon checks the amount against the commission string given at
 * construction and only then calls onSure, and the withdraw-all link copies that balance into the
 * field.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.utils.CashierInputFilter;
import com.fenrilio.helper.util.UtilToast;

/**
 * 佣金提现金额输入
 */
public abstract class WithdrawDialog extends BaseDialog {
    public TextView tv_commission;
    public TextView tv_withdraw_all;
    public EditText et_money;
    public ImageView iv_close;
    public ImageView iv_commission;

    public WithdrawDialog(Context context, String commission) {
        super(context);
        setContentView(R.layout.dialog_withdraw);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tv_commission = findViewById(R.id.tv_commission);
        tv_withdraw_all = findViewById(R.id.tv_withdraw_all);
        et_money = findViewById(R.id.et_money);
        iv_close = findViewById(R.id.iv_close);
        iv_commission = findViewById(R.id.iv_commission);
        // Moves the cursor to the end of whatever the field holds right after the layout is
        // inflated.
        et_money.setSelection(et_money.getText().toString().length());
        InputFilter[] filters = {new CashierInputFilter()};
        // 限制金额的输入格式
        et_money.setFilters(filters);
        tv_commission.setText("佣金余额￥" + commission + " , ");
        iv_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field or a zero amount is refused.
                if (TextUtils.isEmpty(et_money.getText().toString()) || Double.parseDouble(et_money.getText().toString()) == 0) {
                    UtilToast.show("请输入金额");
                } else {
                    // Amounts are compared as doubles, so with commission "50.00" an entry of "50"
                    // passes and "50.01" is refused; onSure receives the raw text, not a parsed
                    // value.
                    if (Double.parseDouble(et_money.getText().toString()) > Double.parseDouble(commission)) {
                        UtilToast.show("余额不足");
                    } else {
                        onSure(et_money.getText().toString());
                    }
                }
            }
        });
        tv_withdraw_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text "0.00" counts as no balance here; any other text, including
                // other spellings of zero, is passed to setText.
                if (commission.equals("0.00")) {
                    UtilToast.show("余额不足");
                } else {
                    et_money.setText(commission);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the entered text once it is nonzero and not above the commission; the dialog stays
     * open.
     */
    protected abstract void onSure(String money);
}
