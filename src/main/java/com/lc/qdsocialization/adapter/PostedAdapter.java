/*
 * Binds PostRelease.Datas records to swipe-to-reveal rows. Each row's root is a SlidingButtonView
 * whose listener is this adapter, and the adapter remembers the one open menu in mMenu. Binding
 * fills in the cover image, a status label whose text, color and scaled size depend on enroll and
 * status, a distance badge sized by its kilometer figure, and the title, address and time range.
 * Row taps and delete taps are passed to the IonSlidingViewClickListener given to
 * setSlidingButtonListener. That listener must be set before any row is tapped, because the click
 * handlers call it directly.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostRelease;
import com.lc.qdsocialization.view.SlidingButtonView;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class PostedAdapter extends RecyclerView.Adapter<PostedAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private View.OnClickListener onClickListener;
    private Context context;
    private List<PostRelease.Datas> list;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The sliding menu that is currently open, or null when none is; menuIsOpen reads only this
     * field.
     */
    private SlidingButtonView mMenu = null;

    public PostedAdapter(Context context, List<PostRelease.Datas> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent. The layout root must be a SlidingButtonView, because ViewHolder
        // casts it to one, and the whole tree is then scaled by ScaleScreenHelperFactory.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_enrol, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // When cover equals this fixed address string, the poster's avatar is shown in place of
        // the cover.
        if(list.get(position).cover.equals("http://203.0.113.10/")){
            GlideLoader.getInstance().get(list.get(position).userInfo.avatar, holder.img_head);
        }else{
            GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);
        }
        // enroll == 1 takes priority over status: the label reads "enrollment closed" in grey at
        // the wider 136 width, whatever the status is.
        if (list.get(position).enroll == 1) {
            holder.tv_status.setText("已关闭报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);

        } else {
            // Status 0 and 1 give white labels, and 2 and 4 give grey ones; 4 uses the 136 width
            // for its longer text. Any other status, such as 3, leaves the label text, color and
            // size as the recycled holder last had them.
            if (list.get(position).status == 0) {
                holder.tv_status.setText("准备中");
                holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            } else if (list.get(position).status == 1) {
                holder.tv_status.setText("进行中");
                holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            } else if (list.get(position).status == 2) {
                holder.tv_status.setText("已结束");
                holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            } else if (list.get(position).status == 4) {
                holder.tv_status.setText("已取消活动");
                holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
            }
        }
        holder.tv_title.setText(list.get(position).title);
        // The badge shows distance divided by 1000 followed by "km". Below 100 it is blue and 59
        // wide, from 100 up to below 10000 it is pink and 76 wide, and from 10000 up it is pink
        // and 85 wide. For example, 250000 / 1000 = 250 lands in the middle branch.
        if(list.get(position).distance/1000<100){
            holder.tv_distance.setText((list.get(position).distance) / 1000 + "km");
            holder.tv_distance.setBackgroundColor(Color.parseColor("#97C7FF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,59,25);
        }else if(list.get(position).distance/1000>=100&&list.get(position).distance/1000<10000){
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText((list.get(position).distance) / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,76,25);
        }else if(list.get(position).distance/1000>=10000){
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText((list.get(position).distance) / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,85,25);
        }

        holder.tv_address.setText(list.get(position).address);
        holder.tv_time.setText(list.get(position).start_time + "~" + list.get(position).end_time);
        // A tap on the row body closes any open menu instead of opening the item; onItemClick runs
        // only when no menu is open, and it receives the position captured at bind time.
        holder.ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    mIDeleteBtnClickListener.onItemClick(v, position);
                }

            }
        });
        // Closes the open menu before reporting the delete. closeMenu needs mMenu to be set, which
        // onMenuIsOpen does when a row's menu slides open.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, position);
            }
        });


        // Tags the row view with its bound position so the position can be read back from the
        // view.
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //自定义侧滑菜单
    @Override
    public void onMenuIsOpen(View view) {
        // Called by a SlidingButtonView when its menu opens; remembering that view lets a later
        // touch or tap close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // On a touch or move in any row, an open menu that belongs to a different row is closed,
        // so at most one menu stays open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Requires an open menu, because mMenu is dereferenced before it is cleared.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_status;
        TextView tv_title;
        TextView tv_distance;
        TextView tv_address;
        TextView tv_time;
        TextView tv_delete;
        LinearLayout ll_left;

        /**
         * Looks up the child views once for each inflated row, then registers this adapter as the
         * row's sliding listener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            ll_left = (LinearLayout) itemView.findViewById(R.id.ll_left);
            ((SlidingButtonView) itemView).setSlidingButtonListener(PostedAdapter.this);

        }
    }

    public void setSlidingButtonListener(IonSlidingViewClickListener listener) {
        mIDeleteBtnClickListener = listener;
    }

    /**
     * Receives row-body taps and delete taps, each with the position the row had when it was
     * bound.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
}
