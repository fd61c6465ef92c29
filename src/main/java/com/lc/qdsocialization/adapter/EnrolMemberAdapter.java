/*
 * Binds a list of EnrolMemberBean to grid cells. Each bean contributes only getName, and every
 * cell uses the same bundled avatar instead of an image from the data. The list is held by
 * reference, so the caller changes rows by editing that list and notifying the adapter.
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
import com.lc.qdsocialization.bean.EnrolMemberBean;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Grid cells of enrolled members: the default avatar over the member's name. Note the argument
 * order, list first.
 */
public class EnrolMemberAdapter extends RecyclerView.Adapter<EnrolMemberAdapter.ViewHolder> {

    private List<EnrolMemberBean> list;
    private Context context;

    public EnrolMemberAdapter(List<EnrolMemberBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_registered_people, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The fixed mrtx drawable is used for every position; no image is loaded per member.
        holder.img_head.setImageResource(R.mipmap.mrtx);
        holder.tv_nickname.setText(list.get(position).getName());
        // The index tag is set, but this adapter attaches no click handling itself.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_nickname;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }
}
