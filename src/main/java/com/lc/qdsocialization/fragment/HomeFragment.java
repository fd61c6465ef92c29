/*
 * Shows nearby activities in one of two views: avatar markers on a map, or a paged list with
 * pull-to-refresh. Results are filtered by type, distance, date and a typed keyword. The chosen
 * filters live in the fields type, location and date. Each filter change copies them, with the
 * latitude and longitude saved in BaseApplication.basePreferences, into the request for the
 * visible view: postGetMap for the map or postGet for the list. Their callbacks rebuild the
 * markers or the list. A one-shot location client started by setLocation saves each fix to those
 * preferences and calls initMap, which sends a fresh map request, while a timer polls the saved
 * city each second until one is known.
 */
package com.lc.qdsocialization.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.ActivityNotesActivity;
import com.lc.qdsocialization.activity.LoginActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.adapter.HomeActivitiesAdapter;
import com.lc.qdsocialization.adapter.PopDateAdapter;
import com.lc.qdsocialization.adapter.PopLocationAdapter;
import com.lc.qdsocialization.conn.PostGet;
import com.lc.qdsocialization.conn.PostGetMap;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.fragment.AppV4Fragment;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Acts as the click listener for the header filters, the view toggle, the notes icon and the
 * distance popup's buttons. It is also the listener that receives fixes from the location client
 * built in setLocation.
 */
public class HomeFragment extends AppV4Fragment implements View.OnClickListener , AMapLocationListener{
    private View view;
    private LinearLayout ll_all;
    /**
     * img_head and img_back are assigned only in the map callback, one marker view at a time, so
     * after a map load they refer to the views of the last marker built.
     */
    private ImageView img_head;
    private ImageView img_back;
    private TextView tv_entertainment;//类型
    private TextView tv_location;//位置
    private TextView tv_date;//日期
    private ImageView img_entertainment;
    private ImageView img_location;
    private ImageView img_date;
    private EditText ed_search;
    private LinearLayout ll_entertainment;
    private LinearLayout ll_location;
    private LinearLayout ll_date;
    private ImageView iv_location;
    /**
     * Inflated afresh for each marker; after a map load only the most recent one stays in this
     * field.
     */
    private View view_marker;
    private RelativeLayout re_right;
    private ImageView img_right;
    private ImageView img_notes;
    private LinearLayout ll_address;
    private TextView tv_city;
    /**
     * Each popup and its content view are created on first use and then reused; a null content
     * view is how each show method knows it must build its popup.
     */
    private PopupWindow pop_entertainment;
    private View view_entertainment;
    private TagFlowLayout flowlayout_popentertainment;
    private PopupWindow pop_location;
    private View view_location;
    private TextView tv_xian;
    /**
     * typePopOpen, locationPopOpen and datePopOpen stay true while the type, location and date
     * popups are open. This stops a second tap from opening the same popup again, and each popup's
     * dismiss listener resets its flag.
     */
    private boolean typePopOpen;
    private boolean locationPopOpen;
    private boolean datePopOpen;
    private PopupWindow pop_date;
    private View view_date;
    private LinearLayout ll_tag;
    /**
     * True while the map is showing; the re_right toggle flips it together with the visibility of
     * the map and the list.
     */
    private boolean ismap=true;
    private MapView mMapView = null;
    private XRecyclerView xrecyclerview;
    private HomeActivitiesAdapter homeActivitiesAdapter;
    /**
     * Entry order matters: the tag popup maps positions to request type values and draws the last
     * entry, position 7, as an image instead of text.
     */
    private List<String> list_flow = new ArrayList<>();
    /**
     * Every entry except the first must end in "km", because the popup strips the last two
     * characters and multiplies the rest by 1000.
     */
    private List<String> list_location = new ArrayList<>();
    /**
     * Date labels whose positions 0 to 4 are mapped to the time values sent with each request.
     */
    private List<String> list_date = new ArrayList<>();
    private PopLocationAdapter popLocationAdapter;
    private PopDateAdapter popDateAdapter;
    private Timer timer;
    /**
     * The empty type, the empty distance and the "all" date are the values the popups produce for
     * their first entries, so requests sent before any choice match the unfiltered choice.
     */
    private String type = "";
    private String location = "";
    private String date = "all";
    /**
     * Label of the chosen type tag; null until a tag is picked, which makes the header show a
     * default text.
     */
    private String entertainment;//类型
    private AMap aMap;
    private Marker marker;
    private LatLng latLng;
    /**
     * One MarkerOptions is reused for all markers; each addMarker call sets a new position and
     * icon on it before adding.
     */
    private MarkerOptions options = new MarkerOptions();
    private MyLocationStyle myLocationStyle;
    /**
     * Kept in the same order as list_map, so index i in both lists describes the same activity;
     * the marker click listener depends on that pairing.
     */
    private List<Marker> saveMarkerList = new ArrayList<>();

    /**
     * Last list response; onLoadMore reads its current page to ask for the next one and treats
     * null as nothing loaded yet.
     */
    private PostGet.Info info;

    public AMapLocationClientOption mLocationOption = null;//声明mLocationOption对象
    //声明定位客户端
    public AMapLocationClient mLocationClient = null;
    private List<PostGet.Datas> list_activity = new ArrayList<>();
    /**
     * List request; its callback receives the request type number that was passed to execute.
     */
    private PostGet postGet = new PostGet(new AsyCallBack<PostGet.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGet.Info info) throws Exception {
            HomeFragment.this.info = info;
            // Type 0 is passed for a first page (refresh, filter change, search), so the old items
            // are dropped; type 1 comes from onLoadMore and the page is appended after the current
            // items.
            if (type ==0){
                list_activity.clear();
            }
            // An empty or missing page shows the "all loaded" toast, on a first page as well as on
            // a later one.
            if (info.data.datas == null ||info.data.datas.size() == 0){
                UtilToast.show("已加载全部内容");
            }
            if (info.data.datas != null){
                list_activity.addAll(info.data.datas);
            }
            homeActivitiesAdapter.notifyDataSetChanged();

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    });
    /**
     * Activities behind the current markers, filled in step with saveMarkerList.
     */
    private List<PostGetMap.Data> list_map = new ArrayList<>();
    private PostGetMap.Info mapInfo;
    /**
     * Map request; its callback replaces every marker with one per returned activity.
     */
    private PostGetMap postGetMap = new PostGetMap(new AsyCallBack<PostGetMap.Info>() {
        @Override
        public void onSuccess(String toast, int type, PostGetMap.Info info) throws Exception {
            HomeFragment.this.mapInfo = info;
            // Old markers are taken off the map before the lists are cleared; clearing the list
            // alone would leave them drawn.
            if (saveMarkerList.size() > 0){
                for (Marker marker:saveMarkerList){
                    marker.remove();
                }
            }
            saveMarkerList.clear();
            list_map.clear();
            // Collects every new marker position so the camera can then fit them all.
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i<info.datas.size(); i++) {
                // A new marker layout is inflated and scaled for each activity, filled in, and
                // then turned into the icon by BitmapDescriptorFactory.fromView, so every view
                // change must come before addMarker.
                view_marker = View.inflate(getActivity(), R.layout.layout_marker, null);
                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_marker);
                img_head = (ImageView) view_marker.findViewById(R.id.img_heads);
                img_back = (ImageView) view_marker.findViewById(R.id.img_back);
                iv_crown = (ImageView) view_marker.findViewById(R.id.iv_crown);
                // color 1, 2 and 3 each pick a background image; any other value keeps the
                // layout's own background.
                if (info.datas.get(i).color == 1){
                    img_back.setImageResource(R.mipmap.hs);
                } else if (info.datas.get(i).color == 2){
                    img_back.setImageResource(R.mipmap.lddt_q2_03);
                } else if (info.datas.get(i).color == 3){
                    img_back.setImageResource(R.mipmap.lddt_q1_03);
                }
                // vip equal to 1 hides the crown; every other value shows it.
                if (info.datas.get(i).vip == 1){
                    iv_crown.setVisibility(View.GONE);
                } else {
                    iv_crown.setVisibility(View.VISIBLE);
                }
                GlideLoader.getInstance().get(info.datas.get(i).userInfo.avatar, img_head);
                Log.e("dr","avatar = "+info.datas.get(i).userInfo.avatar);
                // Places the marker at the activity's latitude and longitude. The marker and its
                // activity are then appended to the two parallel lists at the same index.
                marker = aMap.addMarker(options.position(new LatLng(info.datas.get(i).latitude, info.datas.get(i).longitude)).icon(BitmapDescriptorFactory.fromView(view_marker)));
                boundsBuilder.include(marker.getPosition());
                saveMarkerList.add(marker);
                list_map.add(info.datas.get(i));
            }
            // Animates the camera to the bounds of all new markers with 200 pixels of padding.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {

        }
    });
    /**
     * Position of the selected type tag, starting at 0 for the first entry; the tag adapter
     * highlights the tag at this position.
     */
    private int index = 0;
    /**
     * Distance label copied to the header when the distance popup is confirmed; a list tap or the
     * seek bar sets it.
     */
    private String location_distance = "";
    /**
     * Built on the first update notice and only shown again on later ones.
     */
    private Dialog dialog_update;
    /**
     * Latest parsed update information; the download button reads it when tapped, so it always
     * uses the newest notice.
     */
    private AppBean appBean;
    private LocationSource.OnLocationChangedListener mListener;//定位监听器
    private UiSettings mUiSettings;

    /**
     * mMapView.onCreate must run before init, because init calls initMap, which reads the map. The
     * timer must exist before init, because init schedules the city polling task on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; this is the view the fragment returns, and init finds every
        // child through it.
        view = View.inflate(getActivity(), R.layout.fragment_home, null);
        timer = new Timer();
        mMapView = (MapView)view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        init();
        // Registers DataCallBack, which receives the city name and requests to restart location.
        setAppCallBack(new DataCallBack());

        // Type labels: the tag click handler turns positions 0 to 7 into request type values.
        list_flow.add("全部");
        list_flow.add("美食、聚会");
        list_flow.add("室内、外活动");
        list_flow.add("休闲、娱乐");
        list_flow.add("演出、展览、聚会、比赛");
        list_flow.add("教育、讲座");
        list_flow.add("其他");
        list_flow.add("有空的人");

        list_location.add("全城");
        list_location.add("1km");
        list_location.add("3km");
        list_location.add("10km");

        list_date.add("全部");
        list_date.add("今天");
        list_date.add("明天");
        list_date.add("本周");
        list_date.add("本周末");

        // Asks for phone, storage and location permissions under request code 100. The result
        // comes back through onRequestPermissionsResult, which starts location when coarse
        // location is granted.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,//SD卡读写
                        Manifest.permission.ACCESS_FINE_LOCATION,//地址
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
        // When the hosting activity was started with a dynamic_id extra, that activity's detail
        // screen opens at once with the same id.
        if (getActivity().getIntent().getStringExtra("dynamic_id") != null){
            startVerifyActivity(ActivityListDetailsActivity.class,new Intent().putExtra("dynamic_id",getActivity().getIntent().getStringExtra("dynamic_id")));
        }
        // The update check calls onUpdateAvailable with the raw update string; nothing happens
        // when no update exists.
        PgyUpdateManager.register(getActivity(),new UpdateManagerListener() {
            @Override
            public void onNoUpdateAvailable() {

            }
            @Override
            public void onUpdateAvailable(String s) {
                appBean = getAppBeanFromString(s);
                // The dialog and its two button listeners are set up only once; later notices just
                // show the same dialog again.
                if (dialog_update == null) {
                    dialog_update = new Dialog(getActivity());
                    dialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view_update = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_update);
                    dialog_update.setContentView(view_update);
                    // A transparent window background lets the inflated layout's own shape show.
                    dialog_update.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    view_update.findViewById(R.id.tv_cancel2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_update.dismiss();
                        }
                    });

                    view_update.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts the download from the URL in appBean, then closes the dialog.
                            startDownloadTask(getActivity(), appBean.getDownloadURL());
                            dialog_update.dismiss();
                        }
                    });

                    dialog_update.show();
                } else {
                    dialog_update.show();
                }
            }
        });
        return view;
    }
    private ImageView iv_crown;

    /**
     * Runs from init and again after each successful fix in onLocationChanged. The map is fetched
     * and setUpMap called only on the first run; the listeners and location style are set again on
     * every run. Each run ends with a map request built from default filters and the saved
     * coordinates, not from the current type, date, distance or keyword.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zooms to level 14 once the map has finished loading.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            }
        });
        mUiSettings=aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);//设置缩放按钮
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置logo位置

        myLocationStyle = new MyLocationStyle();
        // LOCATION_TYPE_SHOW displays the current position. The stroke and fill colors have alpha
        // 00, so the accuracy circle around it is fully transparent.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.strokeColor(Color.parseColor("#00FFFFFF"));
        myLocationStyle.radiusFillColor(Color.parseColor("#00FFFFFF"));
        // The map's own button is hidden; iv_location serves as the recenter button.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//是否显示定位按钮
        aMap.setMyLocationStyle(myLocationStyle);// 将自定义的 myLocationStyle 对象添加到地图上
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setOnMarkerClickListener(markerClickListener);
        // Each my-location update stores the point in latLng, which iv_location uses, and moves
        // the camera there without changing the zoom.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });

        // Default filters: empty status, distance and title, and time "all". Coordinates come from
        // preferences, which hold the last fix saved by onLocationChanged.
        postGetMap.status = "";
        postGetMap.time = "all";
        postGetMap.latitude = BaseApplication.basePreferences.readLat();
        postGetMap.longitude = BaseApplication.basePreferences.readLng();
        postGetMap.distance = "";
        postGetMap.title = "";
        postGetMap.execute(getActivity());

    }

    /**
     * Passes the result to PermissionGen so its annotated methods run. Then, for any request code,
     * it builds a new location client if coarse location is granted for this process.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(HomeFragment.this, requestCode, permissions, grantResults);
        if (PermissionChecker.checkPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(), Process.myUid(), AmsGlobalHolder.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            Log.e("dr","是否开启定位权限");
            setLocation();//开启定位
        }
    }
     /**
      * PermissionGen calls this success handler for request code 100; it does nothing, since
      * location is started from onRequestPermissionsResult.
      */
     @PermissionSuccess(requestCode = 100)
    public void start(){

    }

    /**
     * Called on the first map setup. It starts location only when no client exists yet, so a
     * client already built by the permission result is kept.
     */
    private void setUpMap() {
        if (mLocationClient == null) {
            setLocation();//开启定位
        }

    }
    /**
     * Builds a new location client, starts it and registers this fragment as its listener. Each
     * call destroys the client it replaces.
     */
    private void setLocation(){
        // The old client is destroyed first so only the new one delivers fixes to this fragment.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址
        mLocationOption.setNeedAddress(true);
        // One-shot mode: each startLocation call gives a single fix to onLocationChanged. That is
        // why onResume and DataCallBack.reLoad start the client again to get a new one.
        mLocationOption.setOnceLocation(true);//true:只定一次位 ，false:持续定位
        mLocationOption.setWifiActiveScan(true);//开启wifi主动扫描
        mLocationOption.setMockEnable(false);//禁止模拟位置
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        //初始化客户端
        mLocationClient = new AMapLocationClient(getContext());
        //关闭定位缓存
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //定位事件回调
        mLocationClient.setLocationListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // Finds each header view and sets this fragment as the click listener for the type,
        // distance and date headers and for the recenter button.
        ll_entertainment = (LinearLayout) view.findViewById(R.id.ll_entertainment);//类型
        ll_entertainment.setOnClickListener(this);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);//位置
        ll_location.setOnClickListener(this);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);//时间
        ll_date.setOnClickListener(this);
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        tv_entertainment = (TextView) view.findViewById(R.id.tv_entertainment);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_xian = (TextView) view.findViewById(R.id.tv_xian);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        img_entertainment = (ImageView) view.findViewById(R.id.img_entertainment);
        img_location = (ImageView) view.findViewById(R.id.img_location);
        img_date = (ImageView) view.findViewById(R.id.img_date);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);

        ed_search = (EditText) view.findViewById(R.id.ed_search);//关键字搜索

        // Needs the map view created in onCreateView; sets up the map and sends the first map
        // request.
        initMap();

        //EditText监听搜索键
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true; any
                // other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“SEARCH”键
                    // The trimmed keyword must be non-empty and pass isEmojiCharacter before any
                    // request is sent; otherwise only a toast is shown.
                    if (ed_search.getText().toString().trim().length() == 0) {
                        UtilToast.show("请输入关键字");
                    } else if (isEmojiCharacter(ed_search.getText().toString().trim())) {
                        UtilToast.show("输入内容含有违规字符,请重新填写");
                    } else {
                        // The search goes to the request for the visible view with all current
                        // filters. The list version restarts at page 1 with type 0, so the
                        // keyword's results replace the list.
                        if (mMapView.getVisibility() == View.VISIBLE) {
                            postGetMap.status = type;
                            postGetMap.time = date;
                            postGetMap.latitude = BaseApplication.basePreferences.readLat();
                            postGetMap.longitude = BaseApplication.basePreferences.readLng();
                            postGetMap.distance = location;
                            postGetMap.title = ed_search.getText().toString().trim();
                            postGetMap.execute(getActivity());
                        } else {
                            postGet.page = 1;
                            postGet.latitude = BaseApplication.basePreferences.readLat();
                            postGet.longitude = BaseApplication.basePreferences.readLng();
                            postGet.status = type;
                            postGet.time = date;
                            postGet.distance = location;
                            postGet.title = ed_search.getText().toString().trim();
                            postGet.execute(getActivity(),0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        re_right = (RelativeLayout) view.findViewById(R.id.re_right);
        re_right.setOnClickListener(this);
        img_right = (ImageView) view.findViewById(R.id.img_right);

        // Vertical list, hidden while the map is showing.
        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        img_notes = (ImageView) view.findViewById(R.id.img_notes);//活动手记
        img_notes.setOnClickListener(this);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);

        // The adapter holds list_activity itself, so the list callback only changes that list and
        // calls notifyDataSetChanged.
        xrecyclerview.setAdapter(homeActivitiesAdapter = new HomeActivitiesAdapter(getActivity(), list_activity));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh clears the keyword and reloads page 1 with the current filters
                // and no title.
                ed_search.setText("");
                postGet.page = 1;
                postGet.latitude = BaseApplication.basePreferences.readLat();
                postGet.longitude = BaseApplication.basePreferences.readLng();
                postGet.status = type;
                postGet.time = date;
                postGet.distance = location;
                postGet.title = "";
                postGet.execute(getActivity(),0);
            }

            @Override
            public void onLoadMore() {
                // Uses the last response: when none has arrived or its page was empty, loading
                // stops with a toast. Otherwise the next page is current_page + 1, for example
                // page 3 after page 2. It is sent with type 1 so the callback appends it.
                if (info == null || info.data.datas == null ||info.data.datas.size() == 0){
                    UtilToast.show("已加载全部内容");
                    xrecyclerview.loadMoreComplete();
                } else {
                    postGet.page = info.data.current_page+1;
                    postGet.latitude = BaseApplication.basePreferences.readLat();
                    postGet.longitude = BaseApplication.basePreferences.readLng();
                    postGet.status = type;
                    postGet.time = date;
                    postGet.distance = location;
                    postGet.title = ed_search.getText().toString().trim();
                    postGet.execute(getActivity(),1);
                }
            }
        });

        // Created inside init on the main thread, so handleMessage runs there even though the
        // TimerTask posts from the timer's own thread; views may only be touched on the main
        // thread.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    // An empty saved city shows a "locating" text and polling goes on. A known
                    // city longer than four characters is cut to its first four plus "...", so a
                    // six-character name shows four characters and "...". The timer is then
                    // cancelled, so polling stops.
                    if (BaseApplication.basePreferences.readCity().equals("")){
                        tv_city.setText("定位中");
                    } else {
                        if (BaseApplication.basePreferences.readCity().length() > 4){
                            tv_city.setText(BaseApplication.basePreferences.readCity().substring(0,4)+"...");
                        } else {
                            tv_city.setText(BaseApplication.basePreferences.readCity());
                        }
                        timer.cancel();
                    }
                }
                super.handleMessage(msg);
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // First run at once, then every 1000 ms until the handler cancels the timer.
        timer.schedule(task,0,1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_location://重新定位
                // latLng is set only by a location fix or a my-location change, so it is null
                // until one of them has happened; until then the tap does nothing.
                if (latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
                break;

            // Switching to the list clears the keyword, so the list request asks for page 1 with
            // an empty title. Switching back to the map sends a map request with the current
            // filters and keyword.
            case R.id.re_right://地图列表切换
                if (ismap){
                    ismap = false;
                    img_right.setImageResource(R.mipmap.hdlb_dt_03);
                    // The list and map icons are scaled to 32×30 and 30×28 through the screen
                    // scale helper.
                    ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(img_right,32,30);
                    mMapView.setVisibility(View.GONE);
                    xrecyclerview.setVisibility(View.VISIBLE);

                    ed_search.setText("");
                    postGet.page = 1;
                    postGet.latitude = BaseApplication.basePreferences.readLat();
                    postGet.longitude = BaseApplication.basePreferences.readLng();
                    postGet.status = type;
                    postGet.time = date;
                    postGet.distance = location;
                    postGet.title = ed_search.getText().toString().trim();
                    postGet.execute(getActivity());

                } else {
                    ismap = true;
                    img_right.setImageResource(R.mipmap.lddt_lb_03);
                    ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(img_right,30,28);
                    xrecyclerview.setVisibility(View.GONE);
                    mMapView.setVisibility(View.VISIBLE);

                    postGetMap.status = type;
                    postGetMap.time = date;
                    postGetMap.latitude = BaseApplication.basePreferences.readLat();
                    postGetMap.longitude = BaseApplication.basePreferences.readLng();
                    postGetMap.distance = location;
                    postGetMap.title = ed_search.getText().toString().trim();
                    postGetMap.execute(getActivity());
                }
                break;

            case R.id.img_notes://活动手记
                // An empty saved uid means no user is signed in, so the login screen opens instead
                // of the notes screen.
                if (BaseApplication.basePreferences.readUid().equals("")){
                    startVerifyActivity(LoginActivity.class);
                } else {
                    startVerifyActivity(ActivityNotesActivity.class);
                }
                break;

            // Acts only when the popup is not already open. While it is open, the header shows the
            // chosen type, or "全部" if none, cut to seven characters plus "..."; an
            // eleven-character label shows seven characters and "...".
            case R.id.ll_entertainment://类型
                if (!typePopOpen){
                    typePopOpen = true;
                    if (entertainment == null){
                        tv_entertainment.setText("全部");
                    } else if (entertainment.length() > 7) {
                        tv_entertainment.setText(entertainment.substring(0,7)+"...");
                    } else {
                        tv_entertainment.setText(entertainment);
                    }
                    tv_entertainment.setTextColor(Color.parseColor("#1C9AFF"));
                    img_entertainment.setImageResource(R.mipmap.lddt_lnsl_03);
                    showPopentertainment();
                }
                break;

            // Marks the header active and opens the distance popup, at most once per opening.
            case R.id.ll_location://位置
                if (!locationPopOpen){
                    locationPopOpen = true;
                    tv_location.setTextColor(Color.parseColor("#1C9AFF"));
                    img_location.setImageResource(R.mipmap.lddt_lnsl_03);
                    showPopLocation();
                }
                break;

            // Marks the header active and opens the date popup, at most once per opening.
            case R.id.ll_date://时间
                if (!datePopOpen){
                    datePopOpen = true;
                    tv_date.setTextColor(Color.parseColor("#1C9AFF"));
                    img_date.setImageResource(R.mipmap.lddt_lnsl_03);
                    showPopdate();
                }
                break;

            // Confirm button of the distance popup. A list tap or the seek bar has already set
            // location and location_distance; only this button sends them to the request for the
            // visible view and copies the label to the header.
            case R.id.tv_confirm://位置pop确定
                pop_location.dismiss();
                if (mMapView.getVisibility() == View.VISIBLE) {
                    postGetMap.status = type;
                    postGetMap.time = date;
                    postGetMap.latitude = BaseApplication.basePreferences.readLat();
                    postGetMap.longitude = BaseApplication.basePreferences.readLng();
                    postGetMap.distance = location;
                    postGetMap.title = ed_search.getText().toString().trim();
                    postGetMap.execute(getActivity());
                } else {
                    postGet.page = 1;
                    postGet.latitude = BaseApplication.basePreferences.readLat();
                    postGet.longitude = BaseApplication.basePreferences.readLng();
                    postGet.status = type;
                    postGet.time = date;
                    postGet.distance = location;
                    postGet.title = ed_search.getText().toString().trim();
                    postGet.execute(getActivity(),0);
                }
                tv_location.setText(location_distance);
                break;

            // Closes the distance popup without sending a request.
            case R.id.tv_cancel://位置pop取消
                pop_location.dismiss();
                break;
        }
    }

    /**
     * The first call builds the popup, its tag adapter and its click handling; later calls only
     * show it again. Either way it drops down under tv_xian, and the dismiss listener is set again
     * on each call.
     */
    private void showPopentertainment() {
        if (view_entertainment == null) {
            view_entertainment = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_entertainment, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_entertainment);
            pop_entertainment = new PopupWindow(view_entertainment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_entertainment.setFocusable(true);
            pop_entertainment.setOutsideTouchable(false);
            pop_entertainment.setBackgroundDrawable(new BitmapDrawable());
            pop_entertainment.showAsDropDown(tv_xian, 0, 0);
            ll_tag = (LinearLayout) view_entertainment.findViewById(R.id.ll_tag);
            ll_tag.setOnClickListener(this);
            flowlayout_popentertainment = (TagFlowLayout) view_entertainment.findViewById(R.id.flowlayout_popentertainment);
            flowlayout_popentertainment.setAdapter(new TagAdapter(list_flow) {
                @Override
                public View getView(FlowLayout parent, final int position, Object o) {
                    // This local view shadows the fragment's view field.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_layout_entertainment, null);
                    ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                    final TextView tv_flow = (TextView) view.findViewById(R.id.tv_flow);
                    tv_flow.setText((String)o);
                    // The last entry is drawn as an image with no text, sized 140×66.
                    if (position == list_flow.size()-1){
                        tv_flow.setText("");
                        tv_flow.setBackgroundResource(R.mipmap.lddt_ykdr1_03);
                        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow,140,66);
                    }
                    // The tag at index is highlighted: position 7 switches to its selected image,
                    // and other positions turn blue. Every other tag gets grey text, or the
                    // unselected image at position 7.
                    if (index == position){
                        if (position == 7){
                            tv_flow.setText("");
                            tv_flow.setBackgroundResource(R.mipmap.lddt_ykdr2_03);
                            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow,140,66);
                        } else {
                            tv_flow.setTextColor(Color.parseColor("#1C9AFF"));
                        }
                    } else {
                        if (position == 7){
                            tv_flow.setText("");
                            tv_flow.setBackgroundResource(R.mipmap.lddt_ykdr1_03);
                            ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(tv_flow,140,66);
                        } else {
                            tv_flow.setTextColor(Color.parseColor("#666666"));
                        }
                    }

                    tv_flow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Storing the position before notifyDataChanged makes the re-render
                            // move the highlight to this tag.
                            index = position;
                            notifyDataChanged();
                            pop_entertainment.dismiss();
                            entertainment = list_flow.get(position);
                            if (list_flow.get(position).length() > 7){
                                tv_entertainment.setText(list_flow.get(position).substring(0,7)+"...");
                            } else {
                                tv_entertainment.setText(list_flow.get(position));
                            }
                            //列表位置转换为接口的类型值
                            if (position == 7){
                                // Positions map to type values: 7 gives "0", 0 gives "", 4 gives
                                // "5", 5 gives "4", and 1, 2, 3 and 6 give their own number as a
                                // string, for example position 3 gives "3".
                                type = "0";
                            } else if (position==0){
                                type = "";
                            } else if (position == 4){
                                type = "5";
                            } else if (position == 5){
                                type = "4";
                            } else {
                                type = ""+position;
                            }

                            // The chosen type is applied at once to the request for the visible
                            // view; a list request starts again at page 1 and replaces the items.
                            if (mMapView.getVisibility() == View.VISIBLE) {
                                postGetMap.status = type;
                                postGetMap.time = date;
                                postGetMap.latitude = BaseApplication.basePreferences.readLat();
                                postGetMap.longitude = BaseApplication.basePreferences.readLng();
                                postGetMap.distance = location;
                                postGetMap.title = ed_search.getText().toString().trim();
                                postGetMap.execute(getActivity());
                            } else {
                                postGet.page = 1;
                                postGet.latitude = BaseApplication.basePreferences.readLat();
                                postGet.longitude = BaseApplication.basePreferences.readLng();
                                postGet.status = type;
                                postGet.time = date;
                                postGet.distance = location;
                                postGet.title = ed_search.getText().toString().trim();
                                postGet.execute(getActivity(),0);
                            }
                        }
                    });
                    return view;
                }
            });
        } else {
            pop_entertainment.showAsDropDown(tv_xian, 0, 0);
        }
        // Restores the closed look of the header and clears typePopOpen so the popup can be opened
        // again.
        pop_entertainment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (entertainment == null){
                    tv_entertainment.setText("类型");
                } else if (entertainment.length() > 7) {
                    tv_entertainment.setText(entertainment.substring(0,7)+"...");
                } else {
                    tv_entertainment.setText(entertainment);
                }
                typePopOpen = false;
                tv_entertainment.setTextColor(Color.parseColor("#303030"));
                img_entertainment.setImageResource(R.mipmap.lddt_lmxl_03);
            }
        });
    }

    /**
     * The first call builds the popup with its list, seek bar and buttons; later calls only show
     * it again. Cancel and confirm are handled by this fragment's onClick.
     */
    private void showPopLocation() {
        if (view_location == null){
            view_location = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_location,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_location);
            pop_location = new PopupWindow(view_location, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            pop_location.setFocusable(true);
            pop_location.setOutsideTouchable(false);
            pop_location.setBackgroundDrawable(new BitmapDrawable());
            pop_location.showAsDropDown(tv_xian,0,0);
            RecyclerView re_location = (RecyclerView) view_location.findViewById(R.id.re_location);
            re_location.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            re_location.setAdapter(popLocationAdapter = new PopLocationAdapter(getActivity(), list_location));
            popLocationAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores each row's position as an Integer tag on the clicked
                    // view.
                    int position = (Integer) v.getTag();
                    // "全城" means no distance limit and sends an empty value. Other labels lose
                    // their last two characters, "km", and the rest is multiplied by 1000, so
                    // "3km" gives 3 and then "3000". A label without a number before "km" makes
                    // Integer.valueOf throw NumberFormatException.
                    if (list_location.get(position).equals("全城")){
                        location = "";
                    } else {
                        location = String.valueOf((Integer.valueOf(list_location.get(position).substring(0,list_location.get(position).length()-2))*1000));
                    }
                    location_distance = list_location.get(position);
                }
            });
            TextView tv_cancel = (TextView) view_location.findViewById(R.id.tv_cancel);
            TextView tv_confirm = (TextView) view_location.findViewById(R.id.tv_confirm);
            final TextView tv_distance = (TextView) view_location.findViewById(R.id.tv_distance);
            // The label starts at "8km" before the seek bar is moved.
            tv_distance.setText("8km");
            tv_cancel.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
            SeekBar seekbar = (SeekBar) view_location.findViewById(R.id.seekbar);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each change sets the label and the distance from the progress, for example
                    // progress 5 gives "5km" and "5000"; nothing is sent until confirm is tapped.
                    tv_distance.setText(progress+"km");
                    location = String.valueOf(progress*1000);
                    location_distance = tv_distance.getText().toString();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } else {
            pop_location.showAsDropDown(tv_xian,0,0);
        }
        // Clears locationPopOpen and restores the header's closed look.
        pop_location.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                locationPopOpen = false;
                tv_location.setTextColor(Color.parseColor("#303030"));
                img_location.setImageResource(R.mipmap.lddt_lmxl_03);
            }
        });

    }

    /**
     * Built on the first call and shown again afterwards. Unlike the distance popup, picking a row
     * applies the date at once and closes the popup.
     */
    private void showPopdate() {
        if (view_date == null){
            view_date = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_date,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_date);
            pop_date = new PopupWindow(view_date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            pop_date.setFocusable(true);
            pop_date.setOutsideTouchable(false);
            pop_date.setBackgroundDrawable(new BitmapDrawable());
            pop_date.showAsDropDown(tv_xian,0,0);
            RecyclerView re_date = (RecyclerView) view_date.findViewById(R.id.re_date);
            re_date.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            re_date.setAdapter(popDateAdapter = new PopDateAdapter(getActivity(), list_date));
            popDateAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    tv_date.setText(list_date.get(position));
                    pop_date.dismiss();
                    // Positions 0 to 4 map to "all", "today", "tomorrow", "week" and "s"; any
                    // other position keeps the previous date.
                    if (position == 0){
                        date = "all";
                    } else if (position == 1){
                        date = "today";
                    } else if (position ==2){
                        date = "tomorrow";
                    } else if (position == 3){
                        date = "week";
                    } else if (position ==4){
                        date = "s";
                    }

                    // Sends the new date, with the other current filters and keyword, to the
                    // request for the visible view.
                    if (mMapView.getVisibility() == View.VISIBLE) {
                        postGetMap.status = type;
                        postGetMap.time = date;
                        postGetMap.latitude = BaseApplication.basePreferences.readLat();
                        postGetMap.longitude = BaseApplication.basePreferences.readLng();
                        postGetMap.distance = location;
                        postGetMap.title = ed_search.getText().toString().trim();
                        postGetMap.execute(getActivity());
                    } else {
                        postGet.page = 1;
                        postGet.latitude = BaseApplication.basePreferences.readLat();
                        postGet.longitude = BaseApplication.basePreferences.readLng();
                        postGet.status = type;
                        postGet.time = date;
                        postGet.distance = location;
                        postGet.title = ed_search.getText().toString().trim();
                        postGet.execute(getActivity(),0);
                    }

                }
            });
        } else {
            pop_date.showAsDropDown(tv_xian,0,0);
        }
        // Clears datePopOpen and restores the header's closed look so the popup can be opened
        // again.
        pop_date.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                datePopOpen = false;
                tv_date.setTextColor(Color.parseColor("#303030"));
                img_date.setImageResource(R.mipmap.lddt_lmxl_03);
            }
        });
    }

    /**
     * Looks up the clicked marker in saveMarkerList and reads the activity at the same index of
     * list_map. Without a signed-in user the login screen opens. The user's own activity opens the
     * posted-details screen, anyone else's opens the detail screen, each with the activity id as
     * dynamic_id. Returning false leaves the click unconsumed for the map's own handling.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            for (int i = 0; i< saveMarkerList.size(); i++){
                if (saveMarkerList.get(i).equals(marker)){
                    Log.e("--marker--",marker.toString());
                    if (BaseApplication.basePreferences.readUid().equals("")){
                        startVerifyActivity(LoginActivity.class);
                    } else if (BaseApplication.basePreferences.readUid().equals(""+list_map.get(i).userInfo.user_id)){//自己的活动
                        startVerifyActivity(PostedDetailsActivity.class,new Intent().putExtra("dynamic_id",""+list_map.get(i).id));
                    } else {//非自己的活动
                        startVerifyActivity(ActivityListDetailsActivity.class,new Intent().putExtra("dynamic_id",""+list_map.get(i).id));
                    }
                }
            }
            return false;
        }
    };

    /**
     * Returns 0; the layout is inflated in onCreateView instead.
     */
    @Override
    protected int layoutId() {
        return 0;
    }

    /**
     * 监听回调
     *
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored, and error code 0 means success. On success the coordinates are
        // saved as strings to preferences, which every request reads, and kept in latLng for the
        // recenter button. On failure the code and message are only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Log.e("dr","定位成功");
                BaseApplication.basePreferences.saveLat(String.valueOf(aMapLocation.getLatitude()));
                BaseApplication.basePreferences.saveLng(String.valueOf(aMapLocation.getLongitude()));
                latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                // initMap() runs again after the new coordinates are saved, so its map request
                // uses this fix.
                initMap();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr",errText);

            }
        }
    }

    /**
     * Registered in onCreateView. onData shows a city name cut to four characters plus "...", and
     * reLoad starts the current location client again for one more fix.
     */
    public class DataCallBack implements AppCallBack{

        @Override
        public void onData(String city) {
            if (city.length() > 4){
                tv_city.setText(city.substring(0,4)+"...");
            } else {
                tv_city.setText(city);
            }
        }

        @Override
        public void reLoad() {
            mLocationClient.startLocation();
        }

    }
    /**
     * Repeats the current filter and keyword request for the visible view, with an extra false
     * argument to execute; the list version restarts at page 1 with type 0.
     */
    public void reload(){

        if (mMapView.getVisibility() == View.VISIBLE) {
            postGetMap.status = type;
            postGetMap.time = date;
            postGetMap.latitude = BaseApplication.basePreferences.readLat();
            postGetMap.longitude = BaseApplication.basePreferences.readLng();
            postGetMap.distance = location;
            postGetMap.title = ed_search.getText().toString().trim();
            postGetMap.execute(getActivity(),false);
        } else {
            postGet.page = 1;
            postGet.latitude = BaseApplication.basePreferences.readLat();
            postGet.longitude = BaseApplication.basePreferences.readLng();
            postGet.status = type;
            postGet.time = date;
            postGet.distance = location;
            postGet.title = ed_search.getText().toString().trim();
            postGet.execute(getActivity(),false,0);
        }
    }

    /**
     * Destroys the location client, if one exists, before the map view and before the superclass
     * call.
     */
    @Override
    public void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Forwards resume to the map view, as MapView requires, and starts location again, so each
     * return to the screen gets a new one-shot fix.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        mLocationClient.startLocation();
    }

    /**
     * Forwards pause to the map view and stops the location client.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        mLocationClient.stopLocation();
    }
    /**
     * MapView keeps its own state in the same bundle it later reads in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 判断是否含有表情
     */
    private boolean isEmojiCharacter(CharSequence input)
    {
        // Returns true at the first character the char check flags and false for empty input. The
        // search handler trims and rejects empty text before calling it.
        for(int i=0; i<input.length(); i++)
        {
            if(isEmojiCharacter(input.charAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any char outside the allowed set: NUL, tab, line feed, carriage return,
     * 0x20 to 0xD7FF except 0x263A, and 0xE000 to 0xFFFD. Surrogates 0xD800 to 0xDFFF are flagged,
     * so a character written as a surrogate pair is caught through its halves. For example 'A'
     * (0x41) gives false and 0xD83D gives true. Other control chars such as 0x1F are flagged too.
     */
    public static boolean isEmojiCharacter(char codePoint)
    {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263a)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns its
     * drawing cache as the bitmap.
     */
    private Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
