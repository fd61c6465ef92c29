/*
 * Shows the user's withdrawal records from PostWithdrawList, one row per record with the amount,
 * creation time and a status label. The amount is wrapped in a fixed label and currency suffix.
 * The time is shown exactly as the server sent it, and known status codes are mapped to fixed
 * labels. Rows have no click handling; the tag only records the row index.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostWithdrawList;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Withdrawal history rows: amount, time and status.
 */
public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.ViewHolder> {

    private Context context;
    private List<PostWithdrawList.WithdrawList> list;

    public WithdrawListAdapter(Context context, List<PostWithdrawList.WithdrawList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_list, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PostWithdrawList.WithdrawList item = list.get(position);
        // The money field is joined in as text, so whatever format the server sends, such as
        // decimals, appears unchanged.
        holder.tv_money.setText("提现 " + item.money + "元");
        // create_time is displayed as received; no date parsing or formatting happens here.
        holder.tv_time.setText(item.create_time);
        // Status follows the app's review codes: 1 pending, 2 approved, 3 rejected; anything
        // else is shown as sent.
        if ("1".equals(item.status)) {
            holder.tv_status.setText("审核中");
        } else if ("2".equals(item.status)) {
            holder.tv_status.setText("已到账");
        } else if ("3".equals(item.status)) {
            holder.tv_status.setText("已驳回");
        } else {
            // Codes other than 1, 2 and 3 fall through to their raw value as the label, so a new
            // server code still shows something.
            holder.tv_status.setText(item.status);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money, tv_time, tv_status;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_money = (TextView) inflate.findViewById(R.id.tv_money);
            tv_time = (TextView) inflate.findViewById(R.id.tv_time);
            tv_status = (TextView) inflate.findViewById(R.id.tv_status);
        }
    }
}
