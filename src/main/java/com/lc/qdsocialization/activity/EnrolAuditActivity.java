/*
 * Hosts a three-tab screen that swaps sign-up list fragments inside the navigation_content
 * container. onCreate must call init() first, because init() creates the navigation manager that
 * the later addFragment, callback and show calls use. Two indicators mark the selected tab. Label
 * colour is set from the manager's change callback, while underline visibility is set directly in
 * onClick, so the underlines change only when a tab is tapped.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.EnrolAuditEndFragment;
import com.lc.qdsocialization.fragment.EnrolAuditIngFragment;
import com.lc.qdsocialization.fragment.EnrolAuditRejectFragment;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;

/**
 * 报名管理
 */
public class EnrolAuditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back, re_all, re_ing, re_end;
    private TextView tv_all, tv_ing, tv_end;
    private TextView xian_all, xian_ing, xian_end;
    /**
     * Null until init() runs, and every page switch goes through it.
     */
    private NavigationManager navigationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_audit);
        init();
        // All three pages are registered before the first show. The callback below lights tv_all,
        // tv_ing or tv_end for index 0, 1 or 2.
        navigationManager.addFragment(
                EnrolAuditIngFragment.class,
                EnrolAuditEndFragment.class,
                EnrolAuditRejectFragment.class);
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {
            // Both colours are parsed once, when the callback object is created, not on every
            // change.
            int onColor = Color.parseColor("#1D9AFF");
            int offColor = Color.parseColor("#333333");
            @Override
            public void onNavigationChange(Object fragment, int index) {
                // All labels are reset to grey first so that at most one ends up highlighted. An
                // index outside 0..2 leaves all three grey.
                tv_all.setTextColor(offColor);
                tv_ing.setTextColor(offColor);
                tv_end.setTextColor(offColor);
                switch (index) {
                    case 0:
                        tv_all.setTextColor(onColor);
                        break;
                    case 1:
                        tv_ing.setTextColor(onColor);
                        break;
                    case 2:
                        tv_end.setTextColor(onColor);
                        break;
                }
            }

        });
        // Opens on the first tab's page. The xian underline views keep whatever visibility the
        // layout gives them until a tab is tapped.
        navigationManager.show(EnrolAuditIngFragment.class);
    }

    /**
     * The body is empty and super is not called, so nothing is added to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        // Every page shown by the manager is placed into R.id.navigation_content.
        navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);

        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_ing = (RelativeLayout) findViewById(R.id.re_ing);
        re_end = (RelativeLayout) findViewById(R.id.re_end);

        re_all.setOnClickListener(this);
        re_ing.setOnClickListener(this);
        re_end.setOnClickListener(this);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_end = (TextView) findViewById(R.id.tv_end);

        xian_all = (TextView) findViewById(R.id.xian_all);
        xian_ing = (TextView) findViewById(R.id.xian_ing);
        xian_end = (TextView) findViewById(R.id.xian_end);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            // Each tab makes exactly one underline visible and shows one page: re_all shows the
            // Ing page, re_ing the End page, and re_end the Reject page.
            case R.id.re_all:
                xian_all.setVisibility(View.VISIBLE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                navigationManager.show(EnrolAuditIngFragment.class);
                break;
            case R.id.re_ing:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.VISIBLE);
                xian_end.setVisibility(View.GONE);
                navigationManager.show(EnrolAuditEndFragment.class);
                break;
            case R.id.re_end:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.VISIBLE);
                navigationManager.show(EnrolAuditRejectFragment.class);
                break;
        }
    }

}
