/*
 * Holds no data at all. getItemCount is fixed at 0, so RecyclerView never calls the create or bind
 * methods, and those methods exist only to satisfy RecyclerView.Adapter.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

/**
 * Placeholder list of the dynamics screen. Its caller gives it no data, so it shows no rows.
 */
public class ActivityDynamicsAdapter extends RecyclerView.Adapter<ActivityDynamicsAdapter.ViewHolder> {

    private Context context;

    public ActivityDynamicsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent keeps the layout params from XML without attaching the view.
        // The cell is then scaled through the shared screen helper, as other adapters do.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_text, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is a constant 0 regardless of state, so any notify call on this adapter still
        // shows nothing.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
