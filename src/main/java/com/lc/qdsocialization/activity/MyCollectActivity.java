/*
 * Shows a screen with three tabs that switch between three collection fragments hosted in one
 * container. Tapping a tab row shows that tab's underline view and asks the navigation manager to
 * display the matching fragment. The navigation manager then reports the change through its
 * callback, which recolours the tab labels. So the underline is set in onClick and the label
 * colour in the callback, and the two stay in step only through this path.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.MyCollectAllFragment;
import com.lc.qdsocialization.fragment.MyCollectEndFragment;
import com.lc.qdsocialization.fragment.MyCollectIngFragment;
import com.fenrilio.helper.fragment.navigation.NavigationManager;
import com.fenrilio.helper.fragment.navigation.NavigationManagerFactory;
import com.fenrilio.helper.fragment.navigation.OnNavigationChangeCallBack;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in init, so init must run before any addFragment or show call.
     */
    private NavigationManager navigationManager;
    private RelativeLayout re_back, re_all, re_ing, re_end;
    private TextView tv_all, tv_ing, tv_end, xian_all, xian_ing, xian_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        init();

        // The callback below reads index 0, 1 and 2 as these three fragments in this order, so
        // reordering them here also needs its switch changed.
        navigationManager.addFragment(MyCollectAllFragment.class, MyCollectIngFragment.class, MyCollectEndFragment.class);
        navigationManager.setOnNavigationChangeCallBack(new OnNavigationChangeCallBack() {

            // Both colours are parsed once, when the callback object is made, not on every change.
            int onColor = Color.parseColor("#1D9AFF");
            int offColor = Color.parseColor("#333333");

            @Override
            public void onNavigationChange(Object fragment, int index) {
                // All labels are first reset to grey and then one is turned blue; for example
                // index 1 leaves only tv_ing blue, and an index outside 0 to 2 leaves all three
                // grey.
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
        // Opens on the All tab; the xian_* underlines are not set here, so their starting
        // visibility comes from the layout.
        navigationManager.show(MyCollectAllFragment.class);
    }

    /**
     * Overrides only the two-argument persistable overload with an empty body, so nothing is
     * written to outPersistentState; the one-argument overload keeps its inherited behaviour.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    private void init() {
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        // Fragments are placed in the navigation_content container of this layout.
        this.navigationManager = NavigationManagerFactory.createV4(this, R.id.navigation_content);
        re_all = findViewById(R.id.re_all);
        re_ing = findViewById(R.id.re_ing);
        re_end = findViewById(R.id.re_end);
        re_all.setOnClickListener(this);
        re_ing.setOnClickListener(this);
        re_end.setOnClickListener(this);
        tv_all = findViewById(R.id.tv_all);
        tv_ing = findViewById(R.id.tv_ing);
        tv_end = findViewById(R.id.tv_end);
        xian_all = findViewById(R.id.xian_all);
        xian_ing = findViewById(R.id.xian_ing);
        xian_end = findViewById(R.id.xian_end);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch makes only its own underline visible, hides the other two, then switches
        // the fragment; the label colour follows through the navigation callback.
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_all:
                xian_all.setVisibility(View.VISIBLE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.GONE);
                navigationManager.show(MyCollectAllFragment.class);
                break;
            case R.id.re_ing:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.VISIBLE);
                xian_end.setVisibility(View.GONE);
                navigationManager.show(MyCollectIngFragment.class);
                break;
            case R.id.re_end:
                xian_all.setVisibility(View.GONE);
                xian_ing.setVisibility(View.GONE);
                xian_end.setVisibility(View.VISIBLE);
                navigationManager.show(MyCollectEndFragment.class);
                break;
        }

    }
}
