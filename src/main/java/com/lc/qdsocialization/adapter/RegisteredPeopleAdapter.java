/*
 * Binds sign-up records to grid cells. The anonymous flag is given once at construction and
 * applies to every row. Named rows load the avatar and nickname, and a tap opens
 * AddFriendDetailsActivity with the record's user_id under the "id" extra.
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
import com.lc.qdsocialization.conn.PostSignPeople;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Grid of the people signed up for an activity. For an anonymous activity (anonymous "2") the
 * sign-ups are shown without name or avatar and cannot be opened; otherwise a tap opens the
 * user's detail screen, as ActivitySignAdapter does.
 */
public class RegisteredPeopleAdapter extends RecyclerView.Adapter<RegisteredPeopleAdapter.ViewHolder> {

    private Context context;
    private List<PostSignPeople.Data> list;
    /**
     * Compared with "2" using equals, so null or any other value shows real names. The flag cannot
     * change after construction.
     */
    private String anonymous;

    public RegisteredPeopleAdapter(Context context, List<PostSignPeople.Data> list, String anonymous) {
        this.context = context;
        this.list = list;
        this.anonymous = anonymous;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_registered_people, parent, false);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The tag is set before the anonymous branch, so both kinds of cell carry their index.
        holder.itemView.setTag(position);
        if ("2".equals(anonymous)) {
            // Anonymous cells read nothing from the record, so no per-user data reaches the view.
            holder.img_head.setImageResource(R.mipmap.mrtx);
            holder.tv_nickname.setText("匿名用户");
            // Removes any listener a recycled holder may still carry, so anonymous cells cannot
            // open a profile.
            holder.itemView.setOnClickListener(null);
            return;
        }
        GlideLoader.getInstance().get(list.get(position).avatar, holder.img_head);
        holder.tv_nickname.setText(list.get(position).nickname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user_id is converted with String.valueOf because the extra is sent as a string.
                // No new-task flag is added, so the context passed in should be an Activity.
                context.startActivity(new Intent(context, AddFriendDetailsActivity.class).putExtra("id", String.valueOf(list.get(position).user_id)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Anonymous rows still count, so the grid shows one cell per record even when every cell
        // reads 匿名用户.
        return list.size();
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
