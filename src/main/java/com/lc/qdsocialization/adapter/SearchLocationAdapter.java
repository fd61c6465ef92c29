/*
 * Lists place search results from two parallel string lists, each row showing a title with its
 * address underneath. The title list decides the row count. The address list may be shorter, and
 * rows past its end show an empty address. A tap goes straight to the listener attached to each
 * row at bind time, and that listener reads the row index from the view's tag.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Places found around the map centre or by keyword: name over address. The two lists run in
 * parallel; a tap passes the row index to the listener as the view's tag.
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {

    private Context context;
    private List<String> titles;
    private List<String> addresses;
    private View.OnClickListener onClickListener;

    public SearchLocationAdapter(Context context, List<String> titles, List<String> addresses) {
        this.context = context;
        this.titles = titles;
        this.addresses = addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_location, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title.setText(titles.get(position));
        // With 5 titles and 3 addresses, rows 3 and 4 get an empty address instead of an
        // out-of-range read.
        holder.tv_address.setText(position < addresses.size() ? addresses.get(position) : "");
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Rows pick up the listener only when they are bound, so rows already on screen would keep
        // the old one; redrawing them hands out the new one.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
