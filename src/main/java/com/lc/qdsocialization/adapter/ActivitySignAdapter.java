/*
 * Shows a list of sign-in records, one row per PostSignActivityDetails.Data, with a sign-state
 * icon, an avatar and a nickname. Tapping a row opens AddFriendDetailsActivity for that record's
 * user. RecyclerView calls onCreateViewHolder to inflate and scale a row, then onBindViewHolder to
 * fill it from the list entry at the same position. getItemCount sizes the list from the list
 * passed to the constructor.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.AddFriendDetailsActivity;
import com.lc.qdsocialization.conn.PostSignActivityDetails;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class ActivitySignAdapter extends RecyclerView.Adapter<ActivitySignAdapter.ViewHolder> {

    private Context context;
    /**
     * Assigned directly from the constructor, so changes the caller makes to this list show up
     * only after the caller notifies the adapter.
     */
    private List<PostSignActivityDetails.Data> list;
    private View.OnClickListener onClickListener;

    public ActivitySignAdapter(Context context, List<PostSignActivityDetails.Data> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_acticity_sign, null);
        // Scales the inflated row's child views through the shared screen-scaling helper before
        // the holder looks them up.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only an isSign of exactly 1 gets the first icon; 0 or any other value gets the second.
        if (list.get(position).isSign == 1){
            holder.img_sign.setImageResource(R.mipmap.qd1_03);
        }else {
            holder.img_sign.setImageResource(R.mipmap.qd2_03);
        }

        GlideLoader.getInstance().get(list.get(position).user_info.avatar,holder.img_head);
        holder.tv_nickname.setText(list.get(position).user_info.nickname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id goes out as a String extra under "id", so a user_id of 42 becomes
                // "42". The entry read is the one at the position captured when this row was
                // bound.
                context.startActivity(new Intent(context, AddFriendDetailsActivity.class).putExtra("id",String.valueOf(list.get(position).user_id)));
            }
        });
        // Tags the row with its position so code that holds only the View can find its entry.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sign,img_head;
        TextView tv_nickname;

        public ViewHolder(View inflate) {
            super(inflate);
            img_sign = (ImageView) inflate.findViewById(R.id.img_sign);
            img_head = (ImageView) inflate.findViewById(R.id.img_head);
            tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        }
    }

}
