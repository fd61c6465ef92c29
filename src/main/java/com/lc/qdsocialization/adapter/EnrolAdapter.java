/*
 * Binds a list of PostSign.Datas sign-up records to swipeable rows whose root view is a
 * SlidingButtonView that can slide open to reveal a delete button. onBindViewHolder fills each row
 * with a cover image, a status label, a distance badge, a time range, an address and a sign_status
 * stamp. It then routes content taps and delete taps to the IonSlidingViewClickListener given
 * through setSlidingButtonListener. The adapter also registers itself as every row's sliding
 * listener and keeps the one open row in mMenu. onMenuIsOpen records that row, onDownOrMove closes
 * it when another row is touched, and a content tap while a row is open only closes it.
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
import com.lc.qdsocialization.conn.PostSign;
import com.lc.qdsocialization.view.SlidingButtonView;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Serves as both the list adapter and the shared sliding listener of every row, so the open-row
 * state lives here rather than in the rows.
 */
public class EnrolAdapter extends RecyclerView.Adapter<EnrolAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener{
    private Context context;
    private View.OnClickListener onClickListener;
    private List<PostSign.Datas> list;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * Holds the row whose menu is currently open, or null when none is; menuIsOpen() and
     * closeMenu() depend on it.
     */
    private SlidingButtonView mMenu = null;
    //    构造方法，传入数据


    public EnrolAdapter(Context context, List<PostSign.Datas> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater的from方法需要一个context对象
        //在RecyclerView.Adapter<ViewHolder>的泛型实现类中
        //可以通过parent.getContext()方法获取，parent即为activity中传进来的RecyclerView对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_enrol, null);
//        屏幕缩放适配
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);//这里传入子项的最外层布局
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // When the cover equals this fixed address string, the image falls back to the poster's
        // userInfo.avatar; any other cover value is loaded as given.
        if (list.get(position).cover.equals("http://203.0.113.10/")) {
            GlideLoader.getInstance().get(list.get(position).userInfo.avatar, holder.img_head);
        } else {
            GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);
        }
        // Maps status 0 to "preparing" and 1 to "in progress" in white, and 2 to 4 to ended and
        // cancelled labels in grey. Any other value leaves whatever label a recycled holder showed
        // before.
        if (list.get(position).status==0){
            holder.tv_status.setText("准备中");
            holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status,96,30);
        }else if (list.get(position).status==1){
            holder.tv_status.setText("进行中");
            holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status,96,30);
        }else if (list.get(position).status==2){
            holder.tv_status.setText("已结束");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status,96,30);
        }else if (list.get(position).status==3){
            holder.tv_status.setText("已取消报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            // The two cancelled labels are longer text, so the label is sized 136 wide instead of
            // 96, still 30 high.
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status,136,30);
        }else if (list.get(position).status==4){
            holder.tv_status.setText("已取消活动");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status,136,30);
        }
        holder.tv_title.setText(list.get(position).title);
        // Three badge tiers use the value distance/1000. Below 100 gets a blue badge 59 wide, 100
        // up to 10000 gets a pink badge 76 wide, and 10000 or more gets pink 85 wide. For example,
        // a distance of 250000 gives 250, which falls in the middle tier.
        if (list.get(position).distance/1000<100) {
            holder.tv_distance.setText(list.get(position).distance/1000 + "km");
            holder.tv_distance.setBackgroundColor(Color.parseColor("#97C7FF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,59,25);
        }else if (list.get(position).distance/1000>=100&&list.get(position).distance/1000<10000){
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,76,25);
        }else if (list.get(position).distance/1000>=10000){
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance,85,25);
        }
        // Shows the time range as start_time~end_time, with no formatting of either value.
        holder.tv_time.setText(list.get(position).start_time + "~" + list.get(position).end_time);
        holder.tv_address.setText(list.get(position).address);
        // sign_status 1, 2 and 3 each show their own stamp image. Every other value hides the
        // stamp with GONE, which is needed because a recycled holder may still be showing a stamp.
        if (list.get(position).sign_status==1){
            holder.img_yin.setVisibility(View.VISIBLE);
            holder.img_yin.setImageResource(R.mipmap.dsh);
        }else if (list.get(position).sign_status==2){
            holder.img_yin.setVisibility(View.VISIBLE);
            holder.img_yin.setImageResource(R.mipmap.tyg);
        }else if (list.get(position).sign_status==3){
            holder.img_yin.setVisibility(View.VISIBLE);
            holder.img_yin.setImageResource(R.mipmap.wtg);
        }else {
            holder.img_yin.setVisibility(View.GONE);
        }
        // Content taps first dismiss any open row. Only when no row is open do they reach the
        // host's onItemClick, with the position captured at bind time.
        holder.ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有item菜单打开则关闭，并不触发内容区域点击事件
                if ((menuIsOpen())) {
                    closeMenu();
                } else {
                    // setSlidingButtonListener must have been called before the first tap, because
                    // this call has no null check.
                    mIDeleteBtnClickListener.onItemClick(v, position);
                }
            }
        });
        // The delete button closes the open row before reporting onDeleteBtnCilck, so mMenu is
        // already cleared when the host reacts.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, position);
            }
        });
        // Tags both the delete button and the row root with the bound position, so other code
        // holding either view can read the position back.
        holder.tv_delete.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's child views. The constructor casts itemView to SlidingButtonView, so the
     * recyclerview_enrol root must be that view type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        ImageView img_yin;
        TextView tv_status;
        TextView tv_title;
        TextView tv_distance;
        TextView tv_time;
        TextView tv_address;
        TextView tv_delete;
        LinearLayout ll_left;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            img_yin = itemView.findViewById(R.id.img_yin);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            ll_left = itemView.findViewById(R.id.ll_left);
            ((SlidingButtonView) itemView).setSlidingButtonListener(EnrolAdapter.this);

        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    /**
     * Callbacks the host implements; both receive the tapped view and the position captured when
     * the row was bound.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    /**
     * Called by a row when its menu finishes opening, which makes that row the single open one.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * On a touch down or move in any row, closes a different row that is already open, so at most
     * one row stays open at a time.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if(menuIsOpen()){
            if(mMenu != slidingButtonView){
                closeMenu();
            }
        }
    }

    /**
     * Expects an open row. It closes that row and clears mMenu, so menuIsOpen() returns false
     * afterwards.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }
    /**
     * The open state is simply whether mMenu is non-null.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
    /**
     * Stores the host callback used by the content and delete click handlers.
     */
    public void setSlidingButtonListener(IonSlidingViewClickListener iDeleteBtnClickListener) {
        mIDeleteBtnClickListener = iDeleteBtnClickListener;
    }
}
