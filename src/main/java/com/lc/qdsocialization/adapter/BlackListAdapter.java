/*
 * Lists blocked users from PostBlacklistList.Datas with an avatar and a nickname, and opens
 * BlackListDetailsActivity for the tapped entry. onCreateViewHolder inflates and scales each row,
 * and onBindViewHolder fills it from the constructor's list at the bound position.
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
import com.lc.qdsocialization.activity.BlackListDetailsActivity;
import com.lc.qdsocialization.conn.PostBlacklistList;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {

    private Context context;
    private List<PostBlacklistList.Datas> list;
    private View.OnClickListener onClickListener;

    public BlackListAdapter(Context context, List<PostBlacklistList.Datas> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_blacklist, null);
        // Scales the inflated row through the shared screen helper before the holder finds its
        // views.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideLoader.getInstance().get(list.get(position).avatar,holder.img_head);
        holder.tv_nickname.setText(list.get(position).nickname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the friend lists, the extra key is "uid" and its value is attention_id,
                // not a user id. Appending "" turns the value into a String, so 17 becomes "17".
                context.startActivity(new Intent(context, BlackListDetailsActivity.class).putExtra("uid",list.get(position).attention_id+""));
            }
        });
        // The row tag holds its position for code that receives only the View.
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
        ImageView img_head;
        TextView tv_nickname;

        public ViewHolder(View inflate) {
            super(inflate);
            img_head = (ImageView) inflate.findViewById(R.id.img_head);
            tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        }
    }

}
