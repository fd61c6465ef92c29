/*
 * Shows report reasons as a single-choice list with one check mark, tracked by the selected index.
 * Binding draws each row's text and its checked or unchecked icon from that index. A tap moves the
 * index, redraws every row and then forwards the tapped view to the screen's listener, which reads
 * the choice from the view's Integer tag. The selection still moves when no listener is set, but
 * the screen only learns of taps after setOnClickListener has been called.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Single-choice list of report reasons. The first reason starts checked, matching the screen,
 * which submits list.get(0) when nothing was tapped. The listener gets the index as the tag.
 */
public class ReportActivityAdapter extends RecyclerView.Adapter<ReportActivityAdapter.ViewHolder> {

    private Context context;
    private List<String> list;
    private View.OnClickListener onClickListener;
    /**
     * Index of the checked reason. It starts at 0 so the first row shows checked before any tap,
     * and it is never checked against the list's size.
     */
    private int selected = 0;

    public ReportActivityAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_reason.setText(list.get(position));
        holder.img_check.setImageResource(position == selected ? R.mipmap.choose : R.mipmap.unchoose);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is redrawn, not just the two affected rows, so the old row loses
                // its check and the new one gains it in one pass. For example, tapping row 2 while
                // row 0 was selected redraws both, and the listener then runs with the tapped
                // view.
                selected = position;
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_reason;
        ImageView img_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
