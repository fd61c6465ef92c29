/*
 * Manages a small set of photo slots for a report. Each entry is either an add-photo button item
 * or a picture item carrying a path, and the constructor pairs each item class with its holder
 * class. The button holder forwards taps to the abstract onPhone, which a concrete subclass
 * supplies. The picture holder loads its image from the path and removes its own item when the
 * delete icon is tapped.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.adapter.AppRecyclerAdapter;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.glide.GlideLoader;

/**
 * 拍照适配器
 */
public abstract class IllegalToReport3Adapter extends AppRecyclerAdapter {
    /**
     * Last total reported by the base adapter, refreshed on every getItemCount call.
     */
    private int count;

    public IllegalToReport3Adapter(Context context) {
        super(context);
        //添加Item相关联的Holder映射
        addItemHolder(ButtonItem.class, ButtonView.class);
        addItemHolder(PhoneItem.class, PhoneView.class);
    }

    @Override
    public int getItemCount() {
        count = super.getItemCount();
        // Caps the visible rows at three: with five items only the first three positions are
        // shown, and with two items both are.
        return count <= 3 ? count : 3;
    }

    /**
     * 添加图片按钮Item条目
     */
    public static class ButtonItem extends Item {

    }

    /**
     * 添加图片按钮Holder
     */
    public static class ButtonView extends ViewHolder<ButtonItem> {
        public ButtonView(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_report_add;
        }

        @Override
        public void load(int position, ButtonItem item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IllegalToReport3Adapter) adapter).onPhone();
                }
            });
        }
    }

    public abstract void onPhone();

    /**
     * 拍照图片Item条目
     */
    public static class PhoneItem extends Item {
        public String path;
    }

    /**
     * 拍照图片条目Holder
     */
    public static class PhoneView extends ViewHolder<PhoneItem> {

        @BoundView(R.id.img_delete)
        private ImageView image_delete;

        @BoundView(R.id.evaluate_image)
        private ImageView image;

        public PhoneView(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_report_pic;
        }

        @Override
        public void load(int position, final PhoneItem item) {
            GlideLoader.getInstance().get(context, item.path, image);
            image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the item object rather than a stored position, so the right photo
                    // goes even after earlier entries have shifted.
                    adapter.remove(item);
                }
            });
        }
    }
}
