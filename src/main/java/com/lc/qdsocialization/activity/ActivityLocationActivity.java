/*
 * Shows one place on an AMap MapView and, from a tap on that place's info window, offers to hand
 * navigation off to a map app installed on the device. onCreate reads the "lat", "lng" and
 * "address" intent extras, centres the map on them, adds one marker with a custom icon, and
 * installs an info-window adapter that builds the address bubble once. Tapping the bubble checks
 * three package names with isAvilible, builds a ShareDialog whose rows match what is installed,
 * and wires those rows to this activity's onClick, which launches the chosen app with the same
 * coordinates. The dialog, its row views and the intent live in fields shared between the tap
 * handler and onClick, and the activity forwards its lifecycle calls to the map view.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.view.ShareDialog;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves both the back button from the main layout and the rows of the map-choice
 * dialog, told apart by view id.
 */
public class ActivityLocationActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout re_back;
    private View view_map;
    /**
     * Rows of the layout_selectmap dialog; they are reassigned each time a dialog is built, so
     * they always refer to the dialog created last.
     */
    private TextView tv_gaode, tv_baidu, tv_tengxun, tv_xian, tv_xian_tengxun, tv_cancel;
    /**
     * Shared with onClick, which dismisses it after a row launches an app or after cancel.
     */
    private ShareDialog dialog;
    /**
     * Install flags for the three map packages, refreshed on each bubble tap before one dialog
     * branch is picked.
     */
    private boolean istengxun, isbaidu, isgaode;
    /**
     * Reused by each launching row in onClick; it holds only the last intent built.
     */
    private Intent intent;

    private MapView mMapView = null;
    private UiSettings mUiSettings;
    private AMap aMap;
    private Marker marker;
    /**
     * Created once; only its position is set before addMarker, and the icon is replaced on the
     * marker afterwards.
     */
    private MarkerOptions markerOption = new MarkerOptions();
    /**
     * view is the info-window bubble, inflated on the first getInfoWindow call and returned
     * unchanged after that; view_icon is the marker icon source.
     */
    private View view, view_icon;
    private MyLocationStyle myLocationStyle;
    /**
     * The place passed in by the caller, used as the camera target.
     */
    LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up re_back in it.
        setContentView(R.layout.activity_location);

        init();
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive onCreate with the saved state before its map is used; the
        // lifecycle overrides at the end forward the remaining calls.
        mMapView.onCreate(savedInstanceState);
//        déclaration AMap
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // The zoom waits for the map to finish loading, while the centre below is set right away
        // in onCreate.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //设置缩放级别
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            }
        });

        /**
         * 设置有些属性
         */
        mUiSettings = aMap.getUiSettings();
        /**
         * 
         * 关闭缩放按钮，设置logo 的位置
         */
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        /**
         * 
         * 自定义小蓝点的样式
         */
        myLocationStyle = new MyLocationStyle();
        // The colour has alpha 00, so the ring's border and fill are fully transparent.
        myLocationStyle.strokeColor(Color.parseColor("#00FFFFFF"));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#00FFFFFF"));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // The location layer is off, so no own-position dot is drawn; the map shows only the
        // passed place.
        aMap.setMyLocationEnabled(false);
        //聚焦到传入的经纬度位置
        latLng = new LatLng(Double.valueOf(getIntent().getStringExtra("lat")), Double.valueOf(getIntent().getStringExtra("lng")));
        // Both the camera target and the marker come from the "lat" and "lng" extras parsed with
        // Double.valueOf, so each must be present numeric text; for example "39.9" and "116.4"
        // give LatLng(39.9, 116.4), while a null or non-numeric extra throws and onCreate stops.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // Only one marker is added, so the info-window adapter below always serves this marker.
        marker = aMap.addMarker(markerOption.position(new LatLng(Double.valueOf(getIntent().getStringExtra("lat")), Double.valueOf(getIntent().getStringExtra("lng")))));// 添加一个点设置图标
        view_icon = getLayoutInflater().inflate(R.layout.layout_mapicon, null);
        // fromView turns the inflated view into a bitmap, so the scaling has to be applied before
        // the icon is set.
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_icon);
        marker.setIcon(BitmapDescriptorFactory.fromView(view_icon));
        // The adapter supplies the whole info-window view; its marker argument is not read, since
        // there is a single marker.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Built only once: the address text and the click listener are set on the first
                // call, and later calls reuse the same view.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.marker_icon, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                    RelativeLayout re_icon = (RelativeLayout) view.findViewById(R.id.re_icon);
                    // re_icon and tv_address get the same first value, 482, from the scale helper;
                    // tv_address also gets margin, padding and text size through it.
                    ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(re_icon, 482, 123);
                    TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                    ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_address, 482, 0);
                    ScaleScreenHelperFactory.getInstance().loadViewMargin(tv_address, 25, 25, 0, 0);
                    ScaleScreenHelperFactory.getInstance().loadViewPadding(tv_address, 0, 0, 170, 0);
                    ScaleScreenHelperFactory.getInstance().loadViewSize(tv_address, 24);
                    // The bubble shows the caller's "address" extra as given.
                    tv_address.setText(getIntent().getStringExtra("address"));
                    // A tap on the bubble's container is what opens the map-choice dialog.
                    re_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The three installed checks run again on every tap, and the dialog is
                            // built again, so its rows follow the map apps installed now.
                            dialog = null;
                            // Each check scans the full installed-package list through isAvilible,
                            // so a tap makes three scans.
                            if (isAvilible(ActivityLocationActivity.this.context, "com.tencent.map")) {
                                //安装了腾讯地图
                                istengxun = true;

                            } else {
                                //没有安装腾讯地图
                                istengxun = false;

                            }
                            if (isAvilible(ActivityLocationActivity.this.context, "com.autonavi.minimap")) {
                                //安装了高德地图
                                isgaode = true;
                            } else {
                                //没有安装高德地图
                                isgaode = false;
                            }
                            if (isAvilible(ActivityLocationActivity.this.context, "com.baidu.BaiduMap")) {
                                //安装了百度地图
                                isbaidu = true;
                            } else {
                                //没有安装百度地图
                                isbaidu = false;
                            }
                            // With no package found, only the toast appears; none of the branches
                            // below match, so no dialog is built.
                            if (isgaode == false && isbaidu == false && istengxun == false) {
                                UtilToast.show("请安装高德地图或腾讯地图或百度地图进行导航");
                            }
                            // The three flags form eight combinations: all-false is the toast case
                            // above, and each of the seven branches below matches exactly one
                            // other, so exactly one dialog is shown whenever at least one app is
                            // installed.
                            if (isgaode == true && isbaidu == false && istengxun == false) {


//                            直接只装了高德地图

                                if (dialog == null) {
                                    // Every branch repeats the same build: new ShareDialog, fresh
                                    // layout, fields rebound, all four rows wired to this
                                    // activity; only the set of hidden views differs.
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);
                                    // Only tv_gaode and tv_cancel stay visible here, along with
                                    // whatever else the layout holds.
                                    tv_baidu.setVisibility(View.GONE);
                                    tv_xian.setVisibility(View.GONE);
                                    tv_xian_tengxun.setVisibility(View.GONE);
                                    tv_tengxun.setVisibility(View.GONE);
                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            if (isgaode == false && isbaidu == true && istengxun == false) {


//                            直接只装了百度地图

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);
                                    // Only the tv_baidu row is left among the three app rows.
                                    tv_gaode.setVisibility(View.GONE);
                                    tv_xian.setVisibility(View.GONE);
                                    tv_xian_tengxun.setVisibility(View.GONE);
                                    tv_tengxun.setVisibility(View.GONE);
                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            if (isgaode == false && isbaidu == false && istengxun == true) {


//                            直接只装了腾讯地图

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);
                                    // Only the tv_tengxun row is left among the three app rows.
                                    tv_gaode.setVisibility(View.GONE);
                                    tv_xian.setVisibility(View.GONE);
                                    tv_xian_tengxun.setVisibility(View.GONE);
                                    tv_baidu.setVisibility(View.GONE);
                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            if (isgaode == true && isbaidu == true && istengxun == false) {


//                            直接只装了高德百度地图

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);
                                    // With two rows showing, exactly one of tv_xian and
                                    // tv_xian_tengxun stays visible; here it is tv_xian.
                                    tv_tengxun.setVisibility(View.GONE);
                                    tv_xian_tengxun.setVisibility(View.GONE);

                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            if (isgaode == true && isbaidu == false && istengxun == true) {


//                            直接只装了高德腾讯地图

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);

                                    // tv_xian stays visible between the two remaining rows here,
                                    // as in the branch above.
                                    tv_baidu.setVisibility(View.GONE);
                                    tv_xian_tengxun.setVisibility(View.GONE);
                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            if (isgaode == false && isbaidu == true && istengxun == true) {


//                            直接只装了百度腾讯地图

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);

                                    // Here tv_xian is hidden and tv_xian_tengxun stays, the
                                    // reverse of the two branches above.
                                    tv_gaode.setVisibility(View.GONE);
                                    tv_xian.setVisibility(View.GONE);
                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                            // Nothing is hidden, so all three app rows and both tv_xian views
                            // show.
                            if (isgaode == true && isbaidu == true && istengxun == true) {


//                            高德百度腾讯地图都已安装

                                if (dialog == null) {
                                    dialog = new ShareDialog(ActivityLocationActivity.this);
                                    view_map = LayoutInflater.from(ActivityLocationActivity.this).inflate(R.layout.layout_selectmap, null);
                                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_map);
                                    dialog.setContentView(view_map);
                                    tv_gaode = (TextView) view_map.findViewById(R.id.tv_gaode);
                                    tv_baidu = (TextView) view_map.findViewById(R.id.tv_baidu);
                                    tv_xian = (TextView) view_map.findViewById(R.id.tv_xian);
                                    tv_tengxun = (TextView) view_map.findViewById(R.id.tv_tengxun);
                                    tv_xian_tengxun = (TextView) view_map.findViewById(R.id.tv_xian_tengxun);
                                    tv_cancel = (TextView) view_map.findViewById(R.id.tv_cancel);
                                    tv_gaode.setOnClickListener(ActivityLocationActivity.this);
                                    tv_baidu.setOnClickListener(ActivityLocationActivity.this);
                                    tv_cancel.setOnClickListener(ActivityLocationActivity.this);
                                    tv_tengxun.setOnClickListener(ActivityLocationActivity.this);

                                    dialog.show();
                                } else {
                                    dialog.show();
                                }
                            }
                        }
                    });
                }

                // The same cached view comes back on every call, so its text and listener are the
                // ones set the first time.
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Only the back button is wired here; the dialog rows are wired when a dialog is built.
     */
    private void init() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_back:
                ActivityLocationActivity.this.finish();
                break;
            case R.id.tv_cancel:
                // tv_cancel exists only inside a dialog that was assigned to this field when it
                // was built, so dialog is set whenever this case runs.
                dialog.dismiss();
                break;
            case R.id.tv_gaode:
                //肯定安装了高德地图
                try {
                    // The raw extras are spliced into the URI; with "39.9" and "116.4" the string
                    // ends in "&lat=39.9&lon=116.4&dev=0". Intent.getIntent parses it and throws
                    // URISyntaxException on malformed text, in which case nothing starts and the
                    // dialog stays open.
                    intent = Intent.getIntent("androidamap://navi?sourceApplication=慧医&poiname=我的目的地&lat=" + getIntent().getStringExtra("lat") + "&lon=" + getIntent().getStringExtra("lng") + "&dev=0");
                    // context comes from BaseActivity; the dialog is dismissed only after the
                    // launch call returns.
                    context.startActivity(intent); //启动调用
                    dialog.dismiss();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_tengxun:
                //安装了腾讯地图
                Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=我的目的地" + "&tocoord=" + getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lng"));
                // The destination is "lat,lng" in tocoord; with "39.9" and "116.4" it reads
                // "tocoord=39.9,116.4". This row has no try block because Uri.parse throws no
                // checked exception.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.tv_baidu:
                //百度地图
                try {
                    // The "#Intent;...;end" suffix is parsed into the intent's scheme and target
                    // package, and the destination is written as "latlng:" followed by lat, a
                    // comma and lng, then "|name:".
                    intent = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lng") + "|name:我的目的地" +         //终点
                            "&mode=driving&" +          //导航路线方式
                            "region=北京" +
                            "&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intent); //启动调用
                    dialog.dismiss();
                } catch (URISyntaxException e) {
                    // On a parse failure only a log line is written; the dialog stays open.
                    Log.e("intent", e.getMessage());
                }
                break;
        }
    }

    /**
     * Returns true only when packageName matches an installed package name exactly; an empty list
     * gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Flag 0 asks for basic package info, which is enough because only packageName is read.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从packageInfos中将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // contains is a linear equals() scan over every installed package name.
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * The map view is destroyed before the activity's own teardown runs.
     */
    @Override
    public void onDestroy() {
        //销毁地图
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The activity resumes first, then the map resumes drawing.
        super.onResume();
        //重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The activity pauses first, then the map stops drawing.
        super.onPause();
        //暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map adds its state to the same bundle that onCreate later passes to
        // mMapView.onCreate.
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }
}
