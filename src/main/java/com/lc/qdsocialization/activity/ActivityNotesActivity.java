/*
 * Shows four tabs of activity-note lists and swaps fragments inside navigation_content through a
 * NavigationManager. Highlighting is split in two: onClick toggles the xian_* underline views and
 * asks the manager to show a fragment, while the manager's change callback recolours the tv_*
 * labels by position. init must run first, because it creates the manager that onCreate then fills
 * with fragments and shows. onCreate changes no xian_* visibility, so the underline state at start
 * comes from the layout.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.ActivityNotesCollectFragment;
import com.lc.qdsocialization.fragment.ActivityNotesEnrolFragment;
import com.lc.qdsocialization.fragment.ActivityNotesRecentFragment;
import com.lc.qdsocialization.fragment.ActivityPostedFragment;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;

public class ActivityNotesActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;

    private RelativeLayout re_all;
    private RelativeLayout re_end;
    private RelativeLayout re_posted;
    private TextView tv_all;
    private TextView tv_ing;
    private TextView tv_end;
    private TextView tv_posted;
    private TextView xian_all;
    private TextView xian_ing;
    private TextView xian_end;
    private TextView xian_posted;
    /**
     * Created in init against the navigation_content container, so it is null until init has run.
     */
    private NavigationManager navigationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        init();

        // Registers the four fragment classes that show() can switch between. Every class passed
        // to show in onClick appears in this call.
        navigationManager.addFragment(
                ActivityNotesRecentFragment.class,
                ActivityNotesCollectFragment.class,
                ActivityNotesEnrolFragment.class,
                ActivityPostedFragment.class);

        // The label is chosen by position alone: positions 0 to 3 map to tv_all, tv_ing, tv_end
        // and tv_posted in that order.
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {
            final int onColor = Color.parseColor("#1D9AFF");
            final int offColor = Color.parseColor("#333333");

            @Override
            public void onNavigationChange(Object fragment, int position) {
                // Every label is first reset to the off colour, so at most one is highlighted. A
                // position outside 0 to 3 leaves all four in the off colour.
                tv_all.setTextColor(offColor);
                tv_ing.setTextColor(offColor);
                tv_end.setTextColor(offColor);
                tv_posted.setTextColor(offColor);

                switch (position) {
                    case 0:
                        tv_all.setTextColor(onColor);
                        break;
                    case 1:
                        tv_ing.setTextColor(onColor);
                        break;
                    case 2:
                        tv_end.setTextColor(onColor);
                        break;
                    case 3:
                        tv_posted.setTextColor(onColor);
                        break;
                }
            }
        });

        // Opens on ActivityNotesRecentFragment, the same fragment the re_all tab shows.
        navigationManager.show(ActivityNotesRecentFragment.class);

    }

    /**
     * outState is left empty, so after recreation onCreate builds and shows the fragments afresh,
     * just as on first launch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用super，不保存Fragment状态
    }

    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);
        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_end = (RelativeLayout) findViewById(R.id.re_end);
        re_posted = (RelativeLayout) findViewById(R.id.re_posted);
        re_all.setOnClickListener(this);
        // The re_ing row is needed only for its click listener, so it is not kept in a field.
        findViewById(R.id.re_ing).setOnClickListener(this);
        re_end.setOnClickListener(this);
        re_posted.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_posted = (TextView) findViewById(R.id.tv_posted);
        xian_all = (TextView) findViewById(R.id.xian_all);
        xian_ing = (TextView) findViewById(R.id.xian_ing);
        xian_end = (TextView) findViewById(R.id.xian_end);
        xian_posted = (TextView) findViewById(R.id.xian_posted);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            // Each tab case makes its own underline visible, hides the other three, then shows
            // that tab's fragment. The label colour is handled separately by the navigation change
            // callback.
            case R.id.re_all:
                xian_all.setVisibility(View.VISIBLE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_posted.setVisibility(View.GONE);
                navigationManager.show(ActivityNotesRecentFragment.class);
                break;
            // The re_ing tab shows ActivityNotesCollectFragment and re_end shows
            // ActivityNotesEnrolFragment, so tab ids and fragment class names do not pair up by
            // name.
            case R.id.re_ing:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.VISIBLE);
                xian_end.setVisibility(View.GONE);
                xian_posted.setVisibility(View.GONE);
                navigationManager.show(ActivityNotesCollectFragment.class);
                break;
            case R.id.re_end:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.VISIBLE);
                xian_posted.setVisibility(View.GONE);
                navigationManager.show(ActivityNotesEnrolFragment.class);
                break;
            case R.id.re_posted:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                xian_posted.setVisibility(View.VISIBLE);
                navigationManager.show(ActivityPostedFragment.class);
                break;
        }
    }
}
