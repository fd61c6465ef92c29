/*
 * Shows question titles with their answers and keeps an expanded state per row in a set of
 * positions. A tap flips the row's membership in that set and rebinds only that row. Each bind
 * shows or hides the answer according to the set.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.GetHelps;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Questions of one help-centre category. Tapping a question shows or hides its answer.
 */
public class HelpCenterSubAdapter extends RecyclerView.Adapter<HelpCenterSubAdapter.ViewHolder> {

    private Context context;
    private List<GetHelps.Helpcenter> list;
    /**
     * Stores positions, not question identities. If the list is replaced or reordered, the
     * expanded state stays attached to the same indexes.
     */
    private Set<Integer> opened = new HashSet<>();

    public HelpCenterSubAdapter(Context context, List<GetHelps.Helpcenter> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_center_sub, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).title);
        holder.tv_content.setText(list.get(position).content);
        // Visibility is applied on every bind because holders are recycled. Without this, a holder
        // last used for an expanded row would keep its answer visible.
        holder.tv_content.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set.remove returns true when the row was open, so an open row closes; otherwise
                // add opens it. For example, the first tap on row 2 adds 2, and a second tap
                // removes it again.
                if (!opened.remove(position)) {
                    opened.add(position);
                }
                // Only this row is rebound, which reapplies visibility from the updated set.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        }
    }
}
