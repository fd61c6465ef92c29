/*
 * Lets the user set the activity's location. onCreate shows the current choice from the "address"
 * extra and the last located place from basePreferences; tapping the current-place row or picking
 * on the map through SearchLocationActivity ends in AddressCallBack.setAddress, which hands
 * address, lat and lng to ActivitiesFragment and closes this screen.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.ActivitiesFragment;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.util.UtilToast;

/**
 * 活动地点: keep the current address, take the last located one, or pick a place on the map
 * (SearchLocationActivity). The choice goes to ActivitiesFragment's AddressCallBack and this
 * screen closes.
 */
public class ActivityAddressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back, re_current, re_search;
    private TextView tv_address, tv_current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_address);
        // Registered through BaseActivity's callback lookup, the same kind of lookup setAddress
        // uses to reach ActivitiesFragment's callback.
        setAppCallBack(new AddressCallBack());
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_current = (RelativeLayout) findViewById(R.id.re_current);
        re_search = (RelativeLayout) findViewById(R.id.re_search);
        re_back.setOnClickListener(this);
        re_current.setOnClickListener(this);
        re_search.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_current = (TextView) findViewById(R.id.tv_current);
        String address = getIntent().getStringExtra("address");
        tv_address.setText(address == null || address.equals("") ? "未选择" : address);
        // The stored address isn't checked for null here, so readAddress must return a string.
        tv_current.setText(BaseApplication.basePreferences.readAddress().equals("") ? "暂未获取到位置" : BaseApplication.basePreferences.readAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_current:
                // Both the address and the latitude must be stored; the longitude is passed on as
                // stored without a check of its own.
                if (BaseApplication.basePreferences.readAddress().equals("") || BaseApplication.basePreferences.readLat().equals("")) {
                    UtilToast.show("暂未获取到位置，请在地图上选择");
                } else {
                    // AddressCallBack is an inner class bound to this screen, so a fresh instance
                    // still finishes this same screen.
                    new AddressCallBack().setAddress(BaseApplication.basePreferences.readAddress(), BaseApplication.basePreferences.readLat(), BaseApplication.basePreferences.readLng());
                }
                break;
            case R.id.re_search:
                startVerifyActivity(SearchLocationActivity.class);
                break;
        }
    }

    public class AddressCallBack implements AppCallBack {
        public void setAddress(String address, String lat, String lng) {
            // If ActivitiesFragment has no callback registered, or one of another type, the
            // exception is only printed and the choice is lost.
            try {
                ((ActivitiesFragment.AddressCallBack) getAppCallBack(ActivitiesFragment.class)).setAddress(address, lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // finish runs even when handing over the choice failed, so the screen always closes
            // after a choice.
            finish();
        }
    }
}
