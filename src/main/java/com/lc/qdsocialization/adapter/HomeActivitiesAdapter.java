/*
 * Binds a list of activity posts to RecyclerView rows. Each row shows a cover image, a status
 * badge, a title, a distance tag, a time span and an address. onCreateViewHolder inflates the row
 * and runs it through the screen-scaling helper, and the ViewHolder looks up the six child views
 * once. onBindViewHolder fills them from the entry at that position and picks badge text, colours
 * and sizes from the entry's fields. A tap on a row routes by the stored uid: to login when it is
 * empty, to the poster's own detail screen when it matches the entry's user_id, and otherwise to
 * the public detail screen.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.conn.PostGet;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class HomeActivitiesAdapter extends RecyclerView.Adapter<HomeActivitiesAdapter.ViewHolder>{
    /**
     * Held by reference, not copied, because the constructor assigns it directly. Callers that
     * change this list must notify the adapter so that row count and binding stay in step.
     */
    private List<PostGet.Datas> list;
    private Context context;
    private View.OnClickListener onClickListener;

    public HomeActivitiesAdapter(Context context, List<PostGet.Datas> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_homefragment, null);
        // Runs once per inflated row, before the ViewHolder looks up its children. Recycled rows
        // are not rescaled at bind time; only the badge and tag sizes are set again in
        // onBindViewHolder.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  final int position) {
        // a bare server root as cover means no cover was uploaded, so show the poster's avatar
        if (list.get(position).cover.equals("http://203.0.113.10/")) {
            GlideLoader.getInstance().get(list.get(position).userInfo.avatar, holder.img_head);
        }else {
            GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);
        }
        // The enroll flag takes precedence: when it is 1 the badge reads registration closed, grey
        // and 136 wide, whatever status holds. Only otherwise does status choose the label.
        if (list.get(position).enroll==1) {
            holder.tv_status.setText("已关闭报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        }else {
            // Status 0 (preparing) and 1 (in progress) get white text, while 2 (ended), 3
            // (registration cancelled) and 4 (activity cancelled) get grey. The longer labels for
            // 3 and 4 get the 136-wide badge and the rest get 96, all 30 high.
            if (list.get(position).status==0) {
                holder.tv_status.setText("准备中");
                holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            }else if (list.get(position).status==1) {
                holder.tv_status.setText("进行中");
                holder.tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            }else if (list.get(position).status==2){
                holder.tv_status.setText("已结束");
                holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 96, 30);
            }else if (list.get(position).status==3){
                holder.tv_status.setText("已取消报名");
                holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
            }else if (list.get(position).status==4){
                holder.tv_status.setText("已取消活动");
                holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
                ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
            }
        }
        holder.tv_title.setText(list.get(position).title);
        // The distance divided by 1000 is shown with a km suffix, and the same quotient picks the
        // tag. Below 100 gives a blue tag 59 wide, 100 up to below 10000 gives a pink tag 76 wide,
        // and 10000 and above gives a pink tag 85 wide, all 25 high. For example 25000 gives 25,
        // blue and 59 wide; 150000 gives 150, pink and 76 wide.
        if (list.get(position).distance/1000<100) {
            holder.tv_distance.setText(list.get(position).distance/1000+"km");
            holder.tv_distance.setBackgroundColor(Color.parseColor("#97C7FF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 59, 25);
        }else if (list.get(position).distance/1000>=100&&list.get(position).distance/1000<10000) {
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance/1000+"km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 76, 25);
        }else if (list.get(position).distance/1000>=10000){
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance/1000+"km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 85, 25);
        }

        // Start and end times are joined with a tilde exactly as they arrive, without formatting.
        holder.tv_time.setText(list.get(position).start_time+"~"+list.get(position).end_time);
        holder.tv_address.setText(list.get(position).address);

        // A new listener is attached on every bind, replacing the one a recycled row carried, so
        // the captured position is the one this bind used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is read on each tap rather than at bind time, so logging in or out after
                // the list was drawn changes where the next tap goes. The ownership test compares
                // strings, which is why user_id is concatenated onto an empty string.
                if (BaseApplication.basePreferences.readUid().equals("")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else if (BaseApplication.basePreferences.readUid().equals("" + list.get(position).user_id)){
                    context.startActivity(new Intent(context, PostedDetailsActivity.class).putExtra("dynamic_id", "" + list.get(position).id));
                }else {
                    context.startActivity(new Intent(context, ActivityListDetailsActivity.class).putExtra("dynamic_id", "" + list.get(position).id));
                }
            }
        });
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list shows no rows.
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Inner holder that finds each child view once per inflated row, so binding only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_head;
        TextView tv_status,tv_title,tv_distance,tv_time,tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }
}
