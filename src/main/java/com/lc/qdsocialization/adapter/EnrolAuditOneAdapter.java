/*
 * Lists events from PostReview.Datas in the recyclerview_homefragment row layout. It uses the same
 * cover fallback, status labels and distance badge style as the sign-up list. A red dot appears
 * only when type is 1 and the first sign-up entry's read flag equals 1. Tapping a row opens
 * EnrolAuditTwoActivity with the event id and the adapter's type. The constructor's type therefore
 * controls both the red dot and what the next screen receives.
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
import com.lc.qdsocialization.activity.EnrolAuditTwoActivity;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.conn.PostReview;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class EnrolAuditOneAdapter extends RecyclerView.Adapter<EnrolAuditOneAdapter.ViewHolder> {
    private Context context;
    private List<PostReview.Datas> list;
    private View.OnClickListener onClickListener;
    private int type;

    //    构造方法，传入数据


    public EnrolAuditOneAdapter(Context context, List<PostReview.Datas> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater的from方法需要一个context对象
        //在RecyclerView.Adapter<ViewHolder>的泛型实现类中
        //可以通过parent.getContext()方法获取，parent即为activity中传进来的RecyclerView对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_homefragment, null);
//        屏幕缩放适配
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);//这里传入子项的最外层布局
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A cover equal to this fixed address string falls back to the poster's userInfo.avatar;
        // any other cover is loaded directly.
        if (list.get(position).cover.equals("http://203.0.113.10/")) {
            GlideLoader.getInstance().get(list.get(position).userInfo.avatar, holder.img_head);
        } else {
            GlideLoader.getInstance().get(list.get(position).cover, holder.img_head);
        }
        // Handles status 0 to 3: the first two are in white, and ended and sign-up cancelled are
        // in grey. The cancelled label gets width 136 for its longer text. Any other status leaves
        // the label a recycled holder already had.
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
        } else if (list.get(position).status == 3) {
            holder.tv_status.setText("已取消报名");
            holder.tv_status.setTextColor(Color.parseColor("#B6B6B6"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_status, 136, 30);
        }
        holder.tv_title.setText(list.get(position).title);
        // Two badge tiers use the value distance/1000. Below 100 gets a blue badge 59 wide, and
        // anything else gets pink 76 wide. For example, 3000 gives 3 (blue) and 120000 gives 120
        // (pink).
        if (list.get(position).distance / 1000 < 100) {
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            holder.tv_distance.setBackgroundColor(Color.parseColor("#97C7FF"));
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 59, 25);
        } else {
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF9DB7"));
            holder.tv_distance.setText(list.get(position).distance / 1000 + "km");
            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(holder.tv_distance, 76, 25);
        }
        holder.tv_time.setText(list.get(position).start_time + "~" + list.get(position).end_time);
        holder.tv_address.setText(list.get(position).address);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EnrolDetailsActivity.class));
            }
        });
        // For type 1, each row's dynamicUserSigns must have at least one entry, because get(0) is
        // read unconditionally. The dot shows only when that first entry's read equals 1.
        if (type == 1) {
            if (list.get(position).dynamicUserSigns.get(0).read == 1) {
                holder.img_red.setVisibility(View.VISIBLE);
            } else {
                holder.img_red.setVisibility(View.GONE);
            }
        } else {
            // Other types always hide the dot, which also clears a dot left on a recycled holder.
            holder.img_red.setVisibility(View.GONE);
        }

        // All three branches build the same Intent. dynamic_id is the event's id and type is
        // passed as an int extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    context.startActivity(new Intent(context, EnrolAuditTwoActivity.class).putExtra("dynamic_id", list.get(position).id).putExtra("type", type));
                } else if (type == 2) {
                    context.startActivity(new Intent(context, EnrolAuditTwoActivity.class).putExtra("dynamic_id", list.get(position).id).putExtra("type", type));
                } else {
                    context.startActivity(new Intent(context, EnrolAuditTwoActivity.class).putExtra("dynamic_id", list.get(position).id).putExtra("type", type));

                }

            }
        });
        // Tags the row root with its bound position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's child views, including the red-dot image img_red.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_status;
        TextView tv_title;
        TextView tv_distance;
        TextView tv_time;
        TextView tv_address;
        ImageView img_red;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_address);
            img_red = itemView.findViewById(R.id.img_red);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }
}
