/*
 * Binds a user's collected activity entries to RecyclerView rows with the same cover, status
 * badge, title, distance tag, time span and address as the home list. Every row opens the
 * collected-item detail screen and passes the entry's dynamic_id as a string extra, with no login
 * or ownership check here.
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

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.MyCollectDetailsActivity;
import com.lc.qdsocialization.conn.PostCollection;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder>{
    private List<PostCollection.Datas> list;
    private Context context;
    private View.OnClickListener onClickListener;

    public MyCollectAdapter(Context context, List<PostCollection.Datas> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_enrol, null);
        // Each newly inflated row is passed to the scaling helper once, before the holder looks up
        // its children.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  final int position) {
        // The cover URL is loaded as given, with no fallback to an avatar.
        GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);

        // An enroll value of 1 overrides status and shows registration closed in grey on the
        // 136-wide badge.
        if (list.get(position).enroll==1) {
            holder.tv_status.setText("已关闭报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        }else {
            // Status 0 (preparing) and 1 (in progress) show white text 96 wide; 2 (ended) shows
            // grey text 96 wide; 3 (registration cancelled) shows grey text 136 wide.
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
            }
        }
        holder.tv_title.setText(list.get(position).title);
        // The distance divided by 1000 is shown with a km suffix and picks the tag style. For
        // example 9000 gives 9, a blue tag 59 wide, and 12000000 gives 12000, a pink tag 85 wide.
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

        holder.tv_time.setText(list.get(position).start_time+"~"+list.get(position).end_time);
        holder.tv_address.setText(list.get(position).address);

        // Each bind attaches a listener capturing this position. The detail screen receives the
        // entry's dynamic_id field, not the id field that the home list sends.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MyCollectDetailsActivity.class).putExtra("dynamic_id",""+list.get(position).dynamic_id));
            }
        });
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Size of the shared list passed to the constructor; after changes to that list, a notify
        // call is needed before rows update.
        return list.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Looks up the row's six child views once per inflated row.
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
