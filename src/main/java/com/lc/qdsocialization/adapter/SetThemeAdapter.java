/*
 * Shows the skins from PostSkinList as a grid, each cell with a cover picture, a title and a VIP
 * mark. Binding builds the image URL, shows the mark only for VIP skins and wires a tap to
 * OnItemClickListener. The reported position is shifted by one to match the host list's header, so
 * callers index back with position - 1. Taps are ignored while no listener is set.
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
import com.lc.qdsocialization.conn.PostSkinList;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Skin grid of the theme screen. It sits inside an XRecyclerView whose refresh header takes the
 * first position, so the position handed to the listener is the list index plus one (the caller
 * reads list.get(position - 1)).
 */
public class SetThemeAdapter extends RecyclerView.Adapter<SetThemeAdapter.ViewHolder> {

    private Context context;
    private List<PostSkinList.SkinList> list;
    private OnItemClickListener onItemClickListener;

    public SetThemeAdapter(Context context, List<PostSkinList.SkinList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_theme, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // picUrl must be non-null here, because startsWith is called on it without a check.
        PostSkinList.SkinList skin = list.get(position);
        // picUrl arrives relative; the server host is prepended unless it is already a full URL.
        GlideLoader.getInstance().get(skin.picUrl.startsWith("http") ? skin.picUrl : "http://203.0.113.10/" + skin.picUrl, holder.img_skin);
        holder.tv_title.setText(skin.title);
        // Type "1" skins are for VIP members only.
        holder.tv_vip.setVisibility("1".equals(skin.type) ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Example: a tap on the third skin, at list index 2, reports 3, and the
                    // caller's list.get(3 - 1) returns that same skin. The position is the one
                    // captured when the row was bound.
                    onItemClickListener.onItemClick(view, position + 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for a skin tap, given the tapped cell view and the header-shifted position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_skin;
        TextView tv_title, tv_vip;

        public ViewHolder(View inflate) {
            super(inflate);
            img_skin = (ImageView) inflate.findViewById(R.id.img_skin);
            tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            tv_vip = (TextView) inflate.findViewById(R.id.tv_vip);
        }
    }
}
