/*
 * Shows PhoneItem pictures and ButtonItem entries in a recycler list through the
 * AppRecyclerAdapter base, which pairs each item class with the holder class that draws it.
 * Tapping a ButtonView row calls the subclass's onPhone. Tapping a PhoneView's delete icon removes
 * that item unless the adapter reports exactly two rows. getItemCount shows at most eight of the
 * items the base holds.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.adapter.AppRecyclerAdapter;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.util.UtilToast;

import java.util.List;

/**
 * 个人相册
 */
public abstract class PersonalPhotoAlbumAdapter extends AppRecyclerAdapter {

    private List<String> list;

    public PersonalPhotoAlbumAdapter(Context context, List<String> list) {
        super(context);
        this.list = list;
        // Each item class is paired with the holder that renders it; items of any other class have
        // no holder registered here.
        addItemHolder(ButtonItem.class, ButtonView.class);
        addItemHolder(PhoneItem.class, PhoneView.class);
    }

    /**
     * Holds the uncapped count from the base adapter and is overwritten on every getItemCount
     * call.
     */
    private int count;

    @Override
    public int getItemCount() {
        count = super.getItemCount();
        // Caps the visible rows at eight. With 10 items held, 10 <= 8 is false and 8 is returned,
        // so items past the eighth are not shown.
        return count <= 8 ? count : 8;
    }

    /**
     * Called when the button row is tapped; each subclass decides what it does.
     */
    public abstract void onPhone();

    public static class ButtonView extends ViewHolder<ButtonItem> {

        public ButtonView(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_evaluate_phone_button;
        }

        @Override
        public void load(int position, ButtonItem item) {
            // Set on every bind, so a recycled row view always ends up with this row's listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PersonalPhotoAlbumAdapter) adapter).onPhone();
                }
            });
        }
    }

    public static class ButtonItem extends Item {

    }

    public static class PhoneItem extends Item {
        public String path;
    }

    public static class PhoneView extends ViewHolder<PhoneItem> {

        @BoundView(R.id.evaluate_image)
        private ImageView image;

        @BoundView(R.id.img_delete)
        private ImageView image_delete;

        public PhoneView(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_evaluate_phone;
        }

        @Override
        public void load(int position, final PhoneItem item) {
            // Loads the picture at item.path into the row's image view.
            GlideLoader.getInstance().get(context, item.path, image);
            image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the capped count from getItemCount. At exactly two rows it shows a
                    // toast ("can't delete any more") and keeps the item. Above eight held items
                    // the count reads 8, so deletion goes ahead.
                    if (adapter.getItemCount() == 2) {
                        UtilToast.show("不能再删了");
                        return;
                    }
                    // Removes the item object captured at bind time, not the position, so later
                    // shifts in the list do not change which entry goes.
                    adapter.remove(item);
                }
            });
        }
    }
}
