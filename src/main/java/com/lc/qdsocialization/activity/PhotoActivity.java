/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the "image" extra, starting at
 * the "page" position. One page view is inflated for each URL up front, and the PagerAdapter only
 * attaches and detaches those same views. Each picture is loaded into its page's PhotoView only
 * when that page is shown, either at start or on selection. A tap on the photo closes the
 * activity, and tv_page shows a "n/total" counter.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看照片
 */

public class PhotoActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView tv_page;
    private PhotoView img;
    private PagerAdapter mPagerAdapter;
    /**
     * Replaced in onCreate by the intent's list; its positions line up one to one with pageview.
     */
    private List<String> list = new ArrayList<>();
    private int index;
    private View view;
    /**
     * Pooled page views, created once and reused whenever the pager re-adds a page.
     */
    private List<View> pageview = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Must run after setContentView, because the view lookups search the inflated layout.
        init();
        list= getIntent().getStringArrayListExtra("image");//初始化集合
        index = getIntent().getIntExtra("page", 0);//初始化点击位置；
        // Inflates with a null parent, because the pager attaches each view itself later in
        // instantiateItem.
        for(int i = 0;i<list.size();i++){
            view = getLayoutInflater().inflate(R.layout.show_photo, null);
            pageview.add(view);
        }
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough, because instantiateItem returns the page view
                // itself as its key.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,Object object) {
                // Only detaches the pooled view, so it can be added again when the user swipes
                // back.
                container.removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                view.addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // The page listener is registered only further down, so this jump does not reach
        // onPageSelected. The next lines set up the starting page by hand.
        viewPager.setCurrentItem(index);
        img = (PhotoView) pageview.get(index).findViewById(R.id.img_photo);
        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
              finish();
            }
        });

        // Converts the zero-based index for display, e.g. index 0 of 3 URLs shows "1/3".
        tv_page.setText((index + 1) + "/" + list.size());
        GlideLoader.getInstance().get(this, list.get(index), img);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_page.setText((position + 1) + "/" + list.size());
                // Retargets the shared img field to the newly selected page. Pages visited earlier
                // keep their loaded image and tap listener.
                img = (PhotoView) pageview.get(position).findViewById(R.id.img_photo);
                img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v1) {
                        finish();
                    }
                });
                GlideLoader.getInstance().get(PhotoActivity.this,list.get(position),img);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void init(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_page = (TextView) findViewById(R.id.tv_page);
    }
}
