/*
 * Shows the single image from the "pic" extra enlarged; a click anywhere on the root layout closes
 * the activity.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.glide.GlideLoader;

/**
 * 点击图片放大
 */

public class PhotoPicActivity extends BaseActivity{
    private ImageView img_photo;
    private RelativeLayout activity_photo_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pic);
       init();
        // Unlike the gallery activity, this call passes only the URL and the target view, with no
        // context.
        GlideLoader.getInstance().get(getIntent().getStringExtra("pic"),img_photo);
    }
    private void init(){
        img_photo = (ImageView) findViewById(R.id.img_photo);
        activity_photo_pic = (RelativeLayout) findViewById(R.id.activity_photo_pic);
        // The whole root layout acts as the close target, not just the image.
        activity_photo_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
