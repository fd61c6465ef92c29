/*
 * A single-choice list of text rows. The adapter remembers one selected index, colours that row
 * blue and the rest dark grey, and moves the selection on tap before it tells the caller.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Rows of the home date (and distance) filters. A tap highlights the row, then calls the
 * listener with the row index as the view's Integer tag.
 */
public class PopDateAdapter extends RecyclerView.Adapter<PopDateAdapter.ViewHolder> {

    private Activity context;
    private List<String> list;
    private View.OnClickListener onClickListener;
    /**
     * Starts at 0, so the first row shows as chosen before any tap. The index is not checked
     * against the list size.
     */
    private int selected = 0;

    public PopDateAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_text, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_text.setText(list.get(position));
        // The colour depends only on selected. It is set on every bind, so recycled rows lose any
        // old highlight.
        holder.tv_text.setTextColor(Color.parseColor(position == selected ? "#1D9AFF" : "#303030"));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new selection is stored before the listener runs. The caller can therefore
                // rely on the tapped row being the selected one.
                selected = position;
                // The whole list is rebound because both the previously selected row and the newly
                // selected row need their colour changed.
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
        TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
