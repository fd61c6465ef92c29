/*
 * Shows enrollments under four tabs (all, not started, ongoing and ended), each a fragment hosted
 * in navigation_content by a NavigationManager. Tapping a tab row shows that tab's underline view,
 * hides the other three and asks the manager to show its fragment. The manager's change callback
 * then colours the matching label and greys the other three. The all tab is shown when the screen
 * opens.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.EnrolAllFragment;
import com.lc.qdsocialization.fragment.EnrolEndFragment;
import com.lc.qdsocialization.fragment.EnrolIngFragment;
import com.lc.qdsocialization.fragment.EnrolNotStartFragment;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;

public class EnrolActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private RelativeLayout re_all;
    private RelativeLayout re_ing;
    private RelativeLayout re_end;
    private RelativeLayout re_notstart;
    private TextView tv_all;
    private TextView tv_ing;
    private TextView tv_end;
    private TextView tv_notstart;
    private TextView xian_all;
    private TextView xian_ing;
    private TextView xian_end;
    private TextView xian_notstart;
    /**
     * Created in init, before onCreate registers the four fragments on it.
     */
    private NavigationManager navigationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol);

        init();

        // The change callback's switch reads index 0 to 3 in this registration order: 0 all, 1 not
        // started, 2 ongoing, 3 ended.
        navigationManager.addFragment(EnrolAllFragment.class, EnrolNotStartFragment.class, EnrolIngFragment.class, EnrolEndFragment.class);
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {
            // The colours are parsed once, when the callback is created, not on every change.
            int onColor = Color.parseColor("#1D9AFF");
            int offColor = Color.parseColor("#333333");

            @Override
            public void onNavigationChange(Object fragment, int index) {
                // All four labels are greyed first, so only the selected one stays highlighted; an
                // index outside 0 to 3 leaves all of them grey.
                tv_all.setTextColor(offColor);
                tv_ing.setTextColor(offColor);
                tv_end.setTextColor(offColor);
                tv_notstart.setTextColor(offColor);
                switch (index) {
                    case 0:
                        tv_all.setTextColor(onColor);
                        break;
                    case 1:
                        tv_notstart.setTextColor(onColor);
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
        // Opens on the all tab.
        navigationManager.show(EnrolAllFragment.class);
    }


    /**
     * super.onSaveInstanceState is not called, so nothing, fragment state included, is written to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        // The tab fragments are placed in the navigation_content container.
        navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);
        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_ing = (RelativeLayout) findViewById(R.id.re_ing);
        re_end = (RelativeLayout) findViewById(R.id.re_end);
        re_notstart = (RelativeLayout) findViewById(R.id.re_notstart);
        re_all.setOnClickListener(this);
        re_ing.setOnClickListener(this);
        re_end.setOnClickListener(this);
        re_notstart.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_notstart = (TextView) findViewById(R.id.tv_notstart);
        // The xian views are the tab underlines; each tab case in onClick makes exactly one of
        // them visible.
        xian_notstart = (TextView) findViewById(R.id.xian_notstart);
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
            case R.id.re_all:
                // Each tab case shows only its own underline and then its fragment; the label
                // colours are left to the change callback.
                xian_all.setVisibility(View.VISIBLE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_notstart.setVisibility(View.GONE);
                navigationManager.show(EnrolAllFragment.class);
                break;
            case R.id.re_notstart:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_notstart.setVisibility(View.VISIBLE);
                navigationManager.show(EnrolNotStartFragment.class);
                break;
            case R.id.re_ing:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.VISIBLE);
                xian_end.setVisibility(View.GONE);
                xian_notstart.setVisibility(View.GONE);
                navigationManager.show(EnrolIngFragment.class);
                break;
            case R.id.re_end:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.VISIBLE);
                xian_notstart.setVisibility(View.GONE);
                navigationManager.show(EnrolEndFragment.class);
                break;
        }

    }
}
