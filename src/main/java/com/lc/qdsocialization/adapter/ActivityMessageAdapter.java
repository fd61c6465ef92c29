/*
 * Lists notification messages with their time, title and body, and opens a screen when a message
 * is tapped. The click handler routes by the message's fields. A dynamic_id of "0" opens a web
 * page with the message link. Otherwise shenhe decides between the audit screen and one of two
 * detail screens, chosen by whether the current user is the message's uid.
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

public class ActivityMessageAdapter extends RecyclerView.Adapter<ActivityMessageAdapter.ViewHolder> {

    private List<PostUmessage.Data> list;
    private Context context;
    private View.OnClickListener onClickListener;

    public ActivityMessageAdapter(Context context, List<PostUmessage.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_activitymessage, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_time.setText(list.get(position).create_time);
        holder.tv_title.setText(list.get(position).title);
        holder.tv_content.setText(list.get(position).content);

        // The position is captured at bind time and looked up in the list again at click time. The
        // list must therefore not change in between without the adapter being notified.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dynamic_id and shenhe are compared as strings, so both must be non-null.
                if (list.get(position).dynamic_id.equals("0")) {
                    context.startActivity(new Intent(context, WebMessageActivity.class).putExtra("link", list.get(position).link));
                } else {
                    // Only "1" and "2" lead to a screen; any other shenhe value makes the tap do
                    // nothing.
                    if (list.get(position).shenhe.equals("1")) {
                        context.startActivity(new Intent(context, EnrolAuditActivity.class));
                    } else if (list.get(position).shenhe.equals("2")) {
                        // uid is turned into a string by concatenation so it can be compared with
                        // the stored user id. For example, a stored "15" and uid 15 open
                        // PostedDetailsActivity with the dynamic_id extra; any other uid opens
                        // ActivityListDetailsActivity.
                        if (BaseApplication.basePreferences.readUid().equals("" + list.get(position).uid)) {
                            context.startActivity(new Intent(context, PostedDetailsActivity.class).putExtra("dynamic_id", list.get(position).dynamic_id));
                        } else {
                            context.startActivity(new Intent(context, ActivityListDetailsActivity.class).putExtra("dynamic_id", list.get(position).dynamic_id));
                        }
                    }
                }

            }
        });

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time, tv_title, tv_content, tv_click;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_click = (TextView) itemView.findViewById(R.id.tv_click);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
