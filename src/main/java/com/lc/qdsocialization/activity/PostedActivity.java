/*
 * Hosts four fragment tabs (all, not started, in progress, ended) in R.id.navigation_content
 * through a NavigationManager. A tab click in onClick shows only that tab's xian_ underline view
 * and asks the manager to show that tab's fragment class. The manager's change callback then
 * recolors the tab labels by position. The callback's switch expects positions in the addFragment
 * order, where 1 is not started, rather than the field order of ing, end, nostart.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.PostedAllFragment;
import com.lc.qdsocialization.fragment.PostedEndFragment;
import com.lc.qdsocialization.fragment.PostedIngFragment;
import com.lc.qdsocialization.fragment.PostedNoStartFragment;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;

/**
 * 发布
 */

public class PostedActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tab containers; each one's id picks a branch in onClick.
     */
    private RelativeLayout re_back, re_all, re_ing, re_end, re_nostart;
    private TextView tv_all, tv_ing, tv_end, tv_nostart;
    /**
     * Underline indicators; onClick keeps exactly one of them visible.
     */
    private TextView xian_all, xian_ing, xian_end, xian_nostart;
    private NavigationManager navigationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posted);
        init();
        // The order here fixes the positions the callback switch expects: 0 all, 1 not started, 2
        // in progress, 3 ended.
        navigationManager.addFragment(PostedAllFragment.class, PostedNoStartFragment.class,
                PostedIngFragment.class, PostedEndFragment.class);//添加fragment
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {
            // Parsed once per callback instance and reused on every tab change.
            int onColor = Color.parseColor("#1D9AFF");
            int offColor = Color.parseColor("#333333");

            @Override
            public void onNavigationChange(Object o, int i) {
                // Resets all four labels first, so after any change only the selected position is
                // highlighted. A position outside 0 to 3 leaves all of them gray.
                tv_all.setTextColor(offColor);
                tv_ing.setTextColor(offColor);
                tv_end.setTextColor(offColor);
                tv_nostart.setTextColor(offColor);
                switch (i) {
                    case 0:
                        tv_all.setTextColor(onColor);
                        break;
                    case 1:
                        tv_nostart.setTextColor(onColor);
                        break;
                    case 2:
                        tv_ing.setTextColor(onColor);
                        break;
                    case 3:
                        tv_end.setTextColor(onColor);
                        break;
                }
            }
        });
        // The first tab is shown directly; its underline starts in whatever state the layout
        // declares, since onClick is not called here.
        navigationManager.show(PostedAllFragment.class);
    }


    /**
     * Without a call to super, the activity writes no view or fragment state here for the system
     * to restore on re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        // Created in init so it exists before onCreate registers fragments and the callback on it.
        navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);
        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_ing = (RelativeLayout) findViewById(R.id.re_ing);
        re_end = (RelativeLayout) findViewById(R.id.re_end);
        re_nostart = (RelativeLayout) findViewById(R.id.re_nostart);
        re_all.setOnClickListener(this);
        re_ing.setOnClickListener(this);
        re_end.setOnClickListener(this);
        re_nostart.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_nostart = (TextView) findViewById(R.id.tv_nostart);
        xian_all = (TextView) findViewById(R.id.xian_all);
        xian_ing = (TextView) findViewById(R.id.xian_ing);
        xian_end = (TextView) findViewById(R.id.xian_end);
        xian_nostart = (TextView) findViewById(R.id.xian_nostart);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch handles only the underline and the fragment switch. Label colors follow
        // through the navigation change callback.
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_all:
                xian_all.setVisibility(View.VISIBLE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_nostart.setVisibility(View.GONE);
                // Shows position 0 in the addFragment order; the callback then colors tv_all.
                navigationManager.show(PostedAllFragment.class);//显示fragment
                break;
            case R.id.re_ing:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.VISIBLE);
                xian_end.setVisibility(View.GONE);
                xian_nostart.setVisibility(View.GONE);
                // Shows position 2 in the addFragment order, so the callback colors tv_ing even
                // though this is the second tab container.
                navigationManager.show(PostedIngFragment.class);//显示fragment
                break;
            case R.id.re_end:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.VISIBLE);
                xian_nostart.setVisibility(View.GONE);
                navigationManager.show(PostedEndFragment.class);//显示fragment
                break;
            case R.id.re_nostart:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_nostart.setVisibility(View.VISIBLE);
                navigationManager.show(PostedNoStartFragment.class);//显示fragment
                break;
        }
    }
}
