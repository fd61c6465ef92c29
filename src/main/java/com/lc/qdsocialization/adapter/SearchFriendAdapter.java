/*
 * Lists the users returned by a nickname search, each row showing a circular-cropped avatar and
 * the nickname. Rows are built from PostSearchML.Data items. The context given to the constructor
 * is used for the crop transformation, not for inflation. A tap is forwarded to the single
 * listener set by setOnClickListener, which recovers the row from the view's Integer tag; until a
 * listener is set, taps do nothing.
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
import com.lc.qdsocialization.conn.PostSearchML;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.glide.transformations.CropCircleTransformation;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Contacts found by nickname. A tap reaches the listener with the row index as an Integer tag.
 */
public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {

    private Context context;
    /**
     * Search results, read live by the adapter, so the owner must call a notify method after
     * changing the list.
     */
    private List<PostSearchML.Data> list;
    private View.OnClickListener onClickListener;

    public SearchFriendAdapter(Context context, List<PostSearchML.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_friend, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The avatar URL is passed to GlideLoader unchanged, and the transformation crops the
        // image to a circle.
        GlideLoader.getInstance().get(list.get(position).avatar, holder.img_head, new CropCircleTransformation(context));
        holder.tv_nickname.setText(list.get(position).nickname);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so setting it after rows are bound still takes
                // effect without a refresh.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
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
        ImageView img_head;
        TextView tv_nickname;

        public ViewHolder(View inflate) {
            super(inflate);
            img_head = (ImageView) inflate.findViewById(R.id.img_head);
            tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        }
    }
}
