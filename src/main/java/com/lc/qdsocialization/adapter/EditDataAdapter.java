/*
 * Manages an editable photo album of up to eight image paths. Each path shows as a thumbnail with
 * a delete button, and a trailing add cell appears while fewer than eight exist. The caller shares
 * the list: deletes and drag moves change it in place, tapping the add cell passes it to
 * OnAddListListener, and each move passes it to OnListRefreshListener. Drag support comes through
 * ItemTouchHelperAdapter, whose callbacks select, move, dismiss and clear items; the selected item
 * is enlarged while dragged.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.util.List;

public class EditDataAdapter extends RecyclerView.Adapter<EditDataAdapter.ViewHolder> implements ItemTouchHelperAdapter{

    private Context context;
    /**
     * Relative image paths; each thumbnail is loaded by putting a fixed server base URL in front
     * of its path.
     */
    private List<String> list;
    private View.OnClickListener onClickListener;
    private OnListRefreshListener onListRefreshListener;
    private OnAddListListener onAddListListener;

    public EditDataAdapter(Context context, List<String> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View local = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_phone, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) local);
        return new ViewHolder(local);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Below eight photos, the cell at position list.size() is the add cell. For example, three
        // photos give thumbnails in cells 0 to 2 and the add button in cell 3, with its delete
        // button hidden.
        if (list.size()<8){
            if (position == list.size()){
                holder.evaluate_image.setImageResource(R.mipmap.wd_grzl_tjtp_03);
                holder.img_delete.setVisibility(View.GONE);
            }else {
                holder.img_delete.setVisibility(View.VISIBLE);
                GlideLoader.getInstance().get("http://203.0.113.10/"+list.get(position),holder.evaluate_image);
            }
            holder.evaluate_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is compared with the list size at click
                    // time, so only the cell currently in the last slot fires the add callback.
                    if (position == list.size() && onAddListListener != null){
                        onAddListListener.OnAddListListener(list);
                    }
                }
            });
        }else {
            holder.img_delete.setVisibility(View.VISIBLE);
            GlideLoader.getInstance().get("http://203.0.113.10/"+list.get(position),holder.evaluate_image);
        }
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With eight photos there is no add cell, so the item count equals the photo
                // count.
                if (list.size() == 8){
                    if (getItemCount() == 1){
                        UtilToast.show("相册至少保留一张");
                    }else {
                        list.remove(holder.getAdapterPosition());
                        // A full refresh is needed because the add-cell listeners and item tags
                        // hold bound positions, and all positions after the removed one shift.
                        notifyDataSetChanged();
                    }
                }else {
                    // Below eight photos the count includes the add cell, so a count of 2 means
                    // only one photo remains. The deletion is then refused with a toast.
                    if (getItemCount() == 2){
                        UtilToast.show("相册至少保留一张");
                    }else {
                        // Removes by the holder's current adapter position rather than the
                        // captured one, so the right photo goes even after earlier moves.
                        list.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            }
        });
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        // The add cell is counted only while fewer than eight photos exist: 8 photos give 8 items,
        // and 5 give 6.
        if (list.size() == 8){
            return list.size();
        }else {
            return list.size()+1;
        }

    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // 只移动照片，加号位置不参与交换
        if (fromPosition < list.size() && toPosition < list.size()) {
            // A move removes the path and then reinserts it, so [a, b, c] moved from 0 to 2
            // becomes [b, c, a].
            String path = list.get(fromPosition);
            list.remove(fromPosition);
            list.add(toPosition, path);
            notifyItemMoved(fromPosition, toPosition);
        }
        // The scale is reset and the listener notified on every call, even when the move was
        // refused because one end was the add cell.
        onItemClear(srcHolder);
        if (onListRefreshListener != null){
            onListRefreshListener.OnListRefreshListener(list);
        }
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder srcHolder) {
        // Removes the item at its current adapter position and sends a single-item removal
        // notification.
        int position = srcHolder.getAdapterPosition();
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder srcHolder) {
        // Enlarges the dragged item by 20 percent; onItemClear returns it to normal size.
        srcHolder.itemView.setScaleX(1.2f);
        srcHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnListRefreshListener(OnListRefreshListener onListRefreshListener) {
        this.onListRefreshListener = onListRefreshListener;
    }

    public void setOnAddListListener(OnAddListListener onAddListListener) {
        this.onAddListListener = onAddListListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView evaluate_image,img_delete;

        public ViewHolder(View inflate) {
            super(inflate);
            evaluate_image = (ImageView) inflate.findViewById(R.id.evaluate_image);
            img_delete = (ImageView) inflate.findViewById(R.id.img_delete);
        }
    }

    //刷新照片列表
    public interface OnListRefreshListener {
        void OnListRefreshListener(List<String> list);
    }

    //添加照片
    public interface OnAddListListener {
        void OnAddListListener(List<String> list);
    }

}
