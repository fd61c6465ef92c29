/*
 * Binds PostUmessage.Data messages to rows that show the creation time, title and content. Tapping
 * a row opens a screen chosen from the message's dynamic_id, shenhe and uid fields. Each tap reads
 * the list entry at the position captured when the row was bound.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.EnrolAuditActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.WebMessageActivity;
import com.lc.qdsocialization.conn.PostUmessage;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    private Context context;
    private List<PostUmessage.Data> list;
    private View.OnClickListener onClickListener;

    public SystemMessageAdapter(Context context, List<PostUmessage.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, then scaled as a whole by ScaleScreenHelperFactory.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_activitymessage, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_time.setText(list.get(position).create_time);

        holder.tv_title.setText(list.get(position).title);
        holder.tv_content.setText(list.get(position).content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dynamic_id of "0" opens WebMessageActivity with the message's link. Any other
                // id is routed by shenhe: "1" opens the enrollment audit screen, and "2" opens one
                // of two detail screens, each given the dynamic_id.
                if (list.get(position).dynamic_id.equals("0")) {
                    context.startActivity(new Intent(context, WebMessageActivity.class).putExtra("link", list.get(position).link));
                }else{
                    // Any shenhe value other than "1" or "2" makes the tap do nothing.
                    if (list.get(position).shenhe.equals("1")) {
                        context.startActivity(new Intent(context, EnrolAuditActivity.class));
                    }else if (list.get(position).shenhe.equals("2")) {
                        // Prefixing with "" turns uid into a string so it can be compared with
                        // readUid. A match opens PostedDetailsActivity; otherwise
                        // ActivityListDetailsActivity opens.
                        if(BaseApplication.basePreferences.readUid().equals(""+list.get(position).uid)) {
                            context.startActivity(new Intent(context, PostedDetailsActivity.class).putExtra("dynamic_id", list.get(position).dynamic_id));
                        }else{
                            context.startActivity(new Intent(context, ActivityListDetailsActivity.class).putExtra("dynamic_id", list.get(position).dynamic_id));
                        }
                    }
                }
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
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_click;

        /**
         * Looks up the four text views once for each inflated row, so binding only sets their
         * text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_click = (TextView) itemView.findViewById(R.id.tv_click);
        }
    }
}
