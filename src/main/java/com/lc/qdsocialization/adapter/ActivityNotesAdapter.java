/*
 * Lists PostHistory.Datas records in rows that slide aside to reveal a delete button. Each row
 * shows a cover, status label, title, distance badge, time span and address. The adapter registers
 * itself with each row's SlidingButtonView and keeps at most one open row in mMenu. A row reports
 * itself open through onMenuIsOpen, and touching a different row closes it through onDownOrMove.
 * While a menu is open, tapping a row only closes that menu. Item taps and delete taps go to the
 * listener given to setSlidingButtonListener.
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
import com.lc.qdsocialization.conn.PostHistory;
import com.lc.qdsocialization.view.SlidingButtonView;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class ActivityNotesAdapter extends RecyclerView.Adapter<ActivityNotesAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    private List<PostHistory.Datas> list;
    private Context context;
    private View.OnClickListener onClickListener;
    private ActivityNotesAdapter.IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose delete menu is currently open, or null when none is.
     */
    private SlidingButtonView mMenu = null;
    /**
     * When 2, each row shows a stamp image chosen by sign_status; any other value hides the stamp.
     */
    private int type;

    public ActivityNotesAdapter(Context context, List<PostHistory.Datas> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_enrol, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A cover equal to the bare base address has no picture path, so the user's avatar is
        // loaded instead.
        if (list.get(position).cover.equals("http://203.0.113.10/")) {
            GlideLoader.getInstance().get(list.get(position).userInfo.avatar, holder.img_head);
        } else {
            GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);
        }
        // enroll 1 takes priority over status, so a closed sign-up shows its label whatever status
        // holds. A status outside 0 to 4 leaves the recycled label unchanged.
        if (list.get(position).enroll == 1) {
            holder.tv_status.setText("已关闭报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            // Five-character labels get a 136-wide badge and three-character ones a 96-wide badge,
            // all 30 high.
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        } else if (list.get(position).status == 0) {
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
        } else if (list.get(position).status == 3) {
            holder.tv_status.setText("已取消报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        } else if (list.get(position).status == 4) {
            holder.tv_status.setText("已取消活动");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        }
        holder.tv_title.setText(list.get(position).title);
        // The distance is divided by 1000 and shown with "km", and the badge is sized to fit the
        // digits. Below 100 the badge is blue and 59 wide; from 100 up to 10000 it is pink and 76
        // wide; from 10000 up it is pink and 85 wide. For example, a distance of 150000 gives 150,
        // shown as "150km" on a pink 76-wide badge.
        if ((list.get(position).distance / 1000) < 100) {
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            holder.tv_distance.setBackgroundColor(Color.parseColor("#97C7FF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 59, 25);
        } else if ((list.get(position).distance / 1000) >= 100 && (list.get(position).distance / 1000) < 10000) {
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 76, 25);
        } else if ((list.get(position).distance / 1000) >= 10000) {
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 85, 25);
        }
        holder.tv_time.setText(list.get(position).start_time + "~" + list.get(position).end_time);
        holder.tv_address.setText(list.get(position).address);

        if (type == 2) {
            holder.img_yin.setVisibility(View.VISIBLE);
            // sign_status 1, 2 and 3 each pick their own stamp; any other value keeps the image
            // the recycled view last had.
            if (list.get(position).sign_status == 1) {
                holder.img_yin.setImageResource(R.mipmap.dsh);
            } else if (list.get(position).sign_status == 2) {
                holder.img_yin.setImageResource(R.mipmap.tyg);
            } else if (list.get(position).sign_status == 3) {
                holder.img_yin.setImageResource(R.mipmap.wtg);
            }
        } else {
            holder.img_yin.setVisibility(View.GONE);
        }

        holder.ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有item是开启的，则关闭，否则执行点击操作
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // mIDeleteBtnClickListener is called without a null check, so it must be set
                    // before rows can be tapped.
                    mIDeleteBtnClickListener.onItemClick(v, position);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes and forgets the open menu before passing the tap on; closeMenu expects
                // mMenu to be set at this point.
                closeMenu();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, position);
            }
        });

        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_head, img_yin;
        LinearLayout ll_left;
        TextView tv_status, tv_title, tv_distance, tv_time, tv_address, tv_delete;

        /**
         * The row's root view must be a SlidingButtonView. The holder registers this adapter as
         * its sliding listener so open and touch events reach it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            img_yin = (ImageView) itemView.findViewById(R.id.img_yin);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            ll_left = (LinearLayout) itemView.findViewById(R.id.ll_left);
            ((SlidingButtonView) itemView).setSlidingButtonListener(ActivityNotesAdapter.this);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //删除按钮点击事件的自定义接口
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    /**
     * Remembers the row whose menu just opened, so later touches and taps can close it.
     */
    @Override
    public void onMenuIsOpen(View view){
        mMenu = (SlidingButtonView)view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching any row other than the open one closes the open menu, which keeps at most one
        // open; touching the open row itself leaves it open.
        if(menuIsOpen()){
            if(mMenu != slidingButtonView){
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Requires mMenu to be non-null; clearing it afterwards makes menuIsOpen return false.
        mMenu.closeMenu();
        mMenu = null;
    }

    //判断是否有菜单打开
    public Boolean menuIsOpen(){
        if(mMenu != null){
            return true;
        }
        return false;
    }


    /**
     * 设置触发删除按钮的监听
     * @param iDeleteBtnClickListener
     */
    public void setSlidingButtonListener(ActivityNotesAdapter.IonSlidingViewClickListener iDeleteBtnClickListener){
        // This listener receives both item taps and delete taps, each with the position captured
        // at bind time.
        mIDeleteBtnClickListener = iDeleteBtnClickListener;
    }
}
