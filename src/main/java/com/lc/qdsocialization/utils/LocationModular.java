/*
 * Wraps an AMap location client that starts tracking when constructed and passes each fix with
 * error code 0 to registered callbacks. The first such fix goes to onLocation, then the interval
 * is raised and tracking restarted; later fixes go to onLocationChange. The latest fix is kept for
 * callbacks added afterwards.
 */
package com.lc.qdsocialization.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationModular {
    private List<OnLocateionChangeCallBack> list = new ArrayList<>();
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private AMapLocationClient aMapLocationClient;
    /**
     * Latest fix with error code 0; null until one arrives.
     */
    private AMapLocation aMapLocation;

    public LocationModular(Context context) {
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        aMapLocationClient = new AMapLocationClient(context);
        //设置定位监听
        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            // firstFixSent records that onLocation was delivered; restartFixSkipped records that
            // the next good fix was swallowed.
            private boolean firstFixSent;
            private boolean restartFixSkipped;

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Nonzero error codes are ignored, leaving the stored fix and both flags
                    // unchanged.
                    if (aMapLocation.getErrorCode() == 0) {
                        LocationModular.this.aMapLocation = aMapLocation;
                        // On the first good fix only: onLocation goes out, the interval goes from
                        // 5000 to 10000 ms, and tracking is stopped and started.
                        if (!firstFixSent) {
                            location();
                            firstFixSent = true;
                            mLocationOption.setInterval(10000);
                            aMapLocationClient.stopLocation();
                            aMapLocationClient.startLocation();
                        } else {
                            // Good fixes 1, 2, 3 thus give onLocation, nothing, then
                            // onLocationChange; fix 2 still updates the stored location.
                            if (restartFixSkipped) {
                                locationChange();
                            } else {
                                restartFixSkipped = true;
                            }
                        }
                    }
                }
            }
        });
        aMapLocationClient.setLocationOption(mLocationOption);
        aMapLocationClient.startLocation();
    }

    public void addOnLocateionChangeCallBack(OnLocateionChangeCallBack onLocateionChangeCallBack) {
        if (!list.contains(onLocateionChangeCallBack))
            list.add(onLocateionChangeCallBack);
        // A late callback gets the stored fix through onLocation at once unless isAddChange is
        // false; this also happens when it was already registered.
        if (aMapLocation != null && onLocateionChangeCallBack.isAddChange) {
            onLocateionChangeCallBack.currentAMapLocation = aMapLocation;
            onLocateionChangeCallBack.onLocation(aMapLocation);
        }
    }

    public void removeOnLocateionChangeCallBack(OnLocateionChangeCallBack onLocateionChangeCallBack) {
        list.remove(onLocateionChangeCallBack);
    }

    /**
     * Public, so the stored fix can be pushed to every callback again; before the first good fix
     * it passes null.
     */
    public void location() {
        for (int i = 0; i < list.size(); i++) {
            OnLocateionChangeCallBack onLocateionChangeCallBack = list.get(i);
            onLocateionChangeCallBack.currentAMapLocation = aMapLocation;
            onLocateionChangeCallBack.onLocation(onLocateionChangeCallBack.currentAMapLocation);
        }
    }

    private void locationChange() {
        for (int i = 0; i < list.size(); i++) {
            OnLocateionChangeCallBack onLocateionChangeCallBack = list.get(i);
            onLocateionChangeCallBack.currentAMapLocation = aMapLocation;
            onLocateionChangeCallBack.onLocationChange(onLocateionChangeCallBack.currentAMapLocation);
        }
    }

    /**
     * Base callback with empty hooks to override; currentAMapLocation is set to the fix just
     * before each hook runs.
     */
    public static class OnLocateionChangeCallBack {
        public boolean isAddChange = true;
        public AMapLocation currentAMapLocation;

        public void onLocation(AMapLocation aMapLocation) {

        }

        public void onLocationChange(AMapLocation aMapLocation) {

        }
    }
}
