/*
 * Lists search results from PostSearch.Data, showing an avatar, a nickname and a numeric user id
 * in each row, and opens AddFriendDetailsActivity for the tapped user. onCreateViewHolder inflates
 * and scales each row, and onBindViewHolder fills it by indexing the constructor's list with the
 * bound position.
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
import com.lc.qdsocialization.conn.PostSearch;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.ViewHolder> {

    private Context context;
    private List<PostSearch.Data> list;
    private View.OnClickListener onClickListener;

    public AddFriendAdapter(Context context, List<PostSearch.Data> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_addfriend, null);
        // Scales the row's child views through the shared helper so the sizes match the rest of
        // the screen.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideLoader.getInstance().get(list.get(position).avatar,holder.img_head);
        holder.tv_nickname.setText(list.get(position).nickname);
        // Concatenating with "" always passes a CharSequence, so setText never takes its int
        // resource-id overload.
        holder.tv_id.setText(list.get(position).user_id+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "id" extra as the sign-in list: the user id as a String, read from
                // the position bound for this row.
                context.startActivity(new Intent(context, AddFriendDetailsActivity.class).putExtra("id", String.valueOf(list.get(position).user_id)));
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
        TextView tv_nickname,tv_id;

        public ViewHolder(View inflate) {
            super(inflate);
            img_head = (ImageView) inflate.findViewById(R.id.img_head);
            tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
            tv_id = (TextView) inflate.findViewById(R.id.tv_id);
        }
    }

}
