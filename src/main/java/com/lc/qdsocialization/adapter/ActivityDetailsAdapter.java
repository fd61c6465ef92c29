/*
 * Shows a list of strings whose kind is given by a prefix: "pic" followed by an image address, or
 * "text" or "tex1" followed by text. Binding strips the prefix and shows either the image block or
 * the text. It also wires each button to one of five listeners that callers supply through the
 * setters at the end. Listeners are looked up when a click happens, so the setters may be called
 * before or after binding. Each clickable view carries its position as a tag, so one shared
 * listener can tell the rows apart.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class ActivityDetailsAdapter extends RecyclerView.Adapter<ActivityDetailsAdapter.ViewHolder> {

    /**
     * Called with the text of a tapped text row; while it is null such taps are ignored.
     */
    private OnContentRefreshListener onContentRefreshListener;
    private Context context;
    private List<String> list;
    /**
     * Each is shared by all rows and receives the tapped view, whose tag holds the row position;
     * while null the click does nothing.
     */
    private View.OnClickListener onPicClickListener, onAddClickListener, onDeleteClickListener, onDownClickListener;

    public ActivityDetailsAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_activitydetails, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every entry must start with one of the three prefixes. For example, "picimg/a.jpg" loads
        // "img/a.jpg", and a bare "pic" loads an empty address. An entry shorter than four
        // characters that does not start with "pic" makes substring(0, 4) throw. An entry that
        // matches no prefix leaves the recycled row's views as they were.
        if (list.get(position).substring(0, 3).equals("pic")) {
            if (list.get(position).length() != 3)//空内容处理
                GlideLoader.getInstance().get(list.get(position).substring(3, list.get(position).length()), holder.img_content);
            else GlideLoader.getInstance().get("", holder.img_content);
            // The re_image container is shown with the image and hidden in text rows.
            holder.tv_content.setVisibility(View.GONE);
            holder.img_content.setVisibility(View.VISIBLE);
            holder.re_image.setVisibility(View.VISIBLE);
        } else if (list.get(position).substring(0, 4).equals("text")) {
            if (list.get(position).length() != 4)//空内容处理
                holder.tv_content.setText(list.get(position).substring(4, list.get(position).length()));
            else holder.tv_content.setText("");
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.img_content.setVisibility(View.GONE);
            holder.re_image.setVisibility(View.GONE);
        } else if (list.get(position).substring(0, 4).equals("tex1")) {
            if (list.get(position).length() != 4)//空内容处理
                holder.tv_content.setText(list.get(position).substring(4, list.get(position).length()));
            else holder.tv_content.setText("");
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.img_content.setVisibility(View.GONE);
            holder.re_image.setVisibility(View.GONE);
        }

        // Reads the text at click time, so the callback gets what the view shows then rather than
        // the raw list string.
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onContentRefreshListener) {
                    onContentRefreshListener.OnContentRefreshListener(v, holder.tv_content.getText().toString());
                }
            }
        });

        holder.img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onPicClickListener) {
                    onPicClickListener.onClick(v);
                }
            }
        });
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onAddClickListener) {
                    onAddClickListener.onClick(v);
                }
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDeleteClickListener) {
                    onDeleteClickListener.onClick(v);
                }
            }
        });
        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDownClickListener) {
                    onDownClickListener.onClick(v);
                }
            }
        });

        // Tags are rewritten on every bind because a recycled holder may now stand for a different
        // position.
        holder.img_down.setTag(position);
        holder.img_delete.setTag(position);
        holder.img_add.setTag(position);
        holder.img_content.setTag(position);
        holder.tv_content.setTag(position);
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callback for a tap on a text row, given the tapped view and its current text.
     */
    public interface OnContentRefreshListener {
        public void OnContentRefreshListener(View view, String str);
    }


    /**
     * Caches the row's views: re_image wraps the image area, and img_add, img_delete and img_down
     * are the per-row buttons.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_content, img_add, img_delete, img_down;
        TextView tv_content;
        RelativeLayout re_image;

        public ViewHolder(View itemView) {
            super(itemView);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            re_image = (RelativeLayout) itemView.findViewById(R.id.re_image);
            img_add = (ImageView) itemView.findViewById(R.id.img_add);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
            img_down = (ImageView) itemView.findViewById(R.id.img_down);
        }
    }

    /**
     * Passing null disables this callback; the same holds for the four setters below.
     */
    public void setOnContentRefreshListener(OnContentRefreshListener onContentRefreshListener) {
        this.onContentRefreshListener = onContentRefreshListener;
    }

    public void setOnPicClickListener(View.OnClickListener onClickListener) {
        this.onPicClickListener = onClickListener;
    }

    public void setOnAddClickListener(View.OnClickListener onClickListener) {
        this.onAddClickListener = onClickListener;
    }

    public void setOnDeleteClickListener(View.OnClickListener onClickListener) {
        this.onDeleteClickListener = onClickListener;
    }
    public void setOnDownClickListener(View.OnClickListener onClickListener) {
        this.onDownClickListener = onClickListener;
    }

}
