/*
 * Shows a list of PostDetails.Flag entries, each as either a full-width picture or plain text. The
 * constructor reads the screen width once, and every bind reuses it to size picture rows. Each row
 * layout holds both an ImageView and a TextView, and binding hides whichever one the entry does
 * not use.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostDetails;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

    private Activity context;
    private List<PostDetails.Flag> list;
    private LayoutInflater mInflater;
    private int width;

    public ActivityAdapter(Activity context, List<PostDetails.Flag> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        //获取像素尺寸
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // Width of the default display in pixels, taken once at construction and not updated
        // afterwards.
        width = dm.widthPixels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_activitydetail, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Type 1 means content holds a picture path, and any other type shows content as text.
        // Rows are recycled, so both branches set the visibility of both views.
        if (list.get(position).type == 1) {
            int screenWidth = width;
            ViewGroup.LayoutParams lp = holder.img_content.getLayoutParams();
            lp.width = screenWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.img_content.setLayoutParams(lp);
            //设置ImageView的最大尺寸
            holder.img_content.setMaxWidth(screenWidth);
            // WRAP_CONTENT lets the height follow the image, capped at five screen widths: a 1080
            // px wide screen allows at most 5400 px.
            holder.img_content.setMaxHeight(screenWidth * 5);
            holder.img_content.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);
            // The image address is a fixed server prefix followed by the path in content.
            GlideLoader.getInstance().get("http://203.0.113.1/" + list.get(position).content, holder.img_content);
        } else {
            holder.img_content.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(list.get(position).content);
        }

        // Stores the adapter position on the row view so any code holding the view can read it
        // through getTag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_content;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
