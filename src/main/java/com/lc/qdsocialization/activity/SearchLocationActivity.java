/*
 * Lets the user pick a place on an AMap map and hands the chosen address and coordinates back
 * through the ActivityAddressActivity.AddressCallBack held by the application. Each time a
 * location fix arrives or the camera stops moving, the map centre is reverse geocoded. The result
 * fills tv_location and the base address, then a nearby POI search runs around that point. Keyword
 * searches from the keyboard or re_right run a POI search with type set to 1, and the first hit
 * recentres the map. Each successful POI result refills four parallel lists that back the adapter,
 * and tapping a row or tv_location returns a result and finishes.
 */
package com.lc.qdsocialization.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.SearchLocationAdapter;
import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.app.AppCallBack;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;
import com.fenrilio.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private WindowManager wm;
    private View view_icon;

    private MapView mMapView = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    private MyLocationStyle myLocationStyle;

    private RecyclerView recyclerview;
    private SearchLocationAdapter adapter;

    private RelativeLayout re_right;
    private EditText ed_search;

    /**
     * Parallel lists: index i of each describes the same POI from the latest successful search.
     * They are cleared and refilled together in onPoiSearched, and list_title and list_address are
     * handed to the adapter, so notifyDataSetChanged shows the new contents.
     */
    private List<String> list_address = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();
    private List<String> list_lat = new ArrayList<>();
    private List<String> list_lng = new ArrayList<>();

    private InputMethodManager manager;

    /**
     * Coordinates of the current centre as decimal strings, set by the location listener and by
     * each finished camera move. They stay empty until the first of these arrives and are sent
     * back as they are by the tv_location click.
     */
    private String lat = "";
    private String lng = "";

    /**
     * Centre of the latest reverse geocode request; the nearby POI search in onRegeocodeSearched
     * reuses it as its search centre.
     */
    private LatLonPoint latLonPoint;
    /**
     * Province, city and district from the latest successful reverse geocode, put in front of a
     * POI's snippet and title when a list row is chosen.
     */
    private String address;

    private TextView tv_location;

    /**
     * Chooses how onPoiSearched treats a result: 1 for a keyword search, which recentres the map
     * and toasts on zero hits; 0 for the nearby search started after reverse geocoding.
     */
    private int type = 0;

    private LatLng start;
    private LatLng end;

    LatLng latLng;
    Marker marker;
    PoiSearch poiSearch;
    PoiSearch.Query query;
    GeocodeSearch geocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        init();

        // The marker icon is later built from this inflated view by
        // BitmapDescriptorFactory.fromView, after it has passed through the screen-scaling helper.
        view_icon = getLayoutInflater().inflate(R.layout.layout_mapicon, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view_icon);

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must receive the activity's lifecycle calls, starting with onCreate here; the
        // overrides below forward onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

            }
        });

        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // 左下角显示logo
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);

        myLocationStyle.showMyLocation(false);//是否显示定位层并且可以触发定位,默认是flase
        //设置以下两行或者以下三行都可以隐藏accuracy圆圈
        myLocationStyle.strokeColor(Color.parseColor("#00FFFFFF"));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#00FFFFFF"));

        // Transparent stroke and fill hide the accuracy circle, while setMyLocationEnabled(true)
        // starts the location updates that reach the listener below.
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                start = new LatLng(location.getLatitude(), location.getLongitude());
                end = new LatLng(location.getLatitude(), location.getLongitude());

                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());

                Log.e("--地图定位成功--", lat + "\n" + lng);

                // A marker is added at the fix and then pinned by setPositionByPixels to a fixed
                // screen point, centred horizontally, so it stays put on screen while the map pans
                // beneath it.
                latLng = new LatLng(location.getLatitude(), location.getLongitude());

                //移动地图到当前定位点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                //添加自定义图层
                marker = aMap.addMarker(new MarkerOptions().position(latLng)
                        .visible(true)
                        .draggable(false));
                //设置图标
                marker.setPositionByPixels(wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay().getHeight() * 322 / 1280);
                marker.setIcon(BitmapDescriptorFactory.fromView(view_icon));


                // Reverse geocodes the fix within a 200 m radius in AMap coordinates;
                // onRegeocodeSearched receives the answer and chains the nearby POI search.
                latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                geocodeSearch = new GeocodeSearch(SearchLocationActivity.this);
                geocodeSearch.setOnGeocodeSearchListener(SearchLocationActivity.this);
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            }
        });

        //监听地图移动变化事件
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {


            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {


                // The camera target is the map centre, so after every finished pan or zoom the
                // picked coordinates, the label and the nearby list follow the centre.
                lat = String.valueOf(cameraPosition.target.latitude);
                lng = String.valueOf(cameraPosition.target.longitude);

                Log.e("--地图移动了--", lat + "\n" + lng);

                latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                geocodeSearch = new GeocodeSearch(SearchLocationActivity.this);
                geocodeSearch.setOnGeocodeSearchListener(SearchLocationActivity.this);
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            }
        });

    }

    private void init() {

        re_right = (RelativeLayout) findViewById(R.id.re_right);
        re_right.setOnClickListener(this);
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter = new SearchLocationAdapter(this, list_title, list_address));

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag is read as the row index, and that one index reads all four
                // parallel lists, so they must stay aligned.
                int item = (int) v.getTag();

                try {
                    // getAppCallBack yields null if the lookup throws, and the call on null then
                    // lands in the catch without finishing. On success the text sent is address,
                    // then the POI snippet, then its title, with that POI's own coordinates.
                    ActivityAddressActivity.AddressCallBack addressCallBack = (ActivityAddressActivity.AddressCallBack) getAppCallBack(ActivityAddressActivity.class);
                    addressCallBack.setAddress(address + list_address.get(item) + list_title.get(item), list_lat.get(item), list_lng.get(item));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false so the EditText handles it itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = ed_search.getText().toString().trim();
                    // An empty keyword does nothing; trim never returns null, so only the length
                    // check matters.
                    if (key == null || key.length() == 0) {


                    } else {
                        if (isEmojiCharacter(key)) {
                            UtilToast.show("含有非法字符请重新填写");
                        } else {
                            type = 1;
                            //处理事件
                            query = new PoiSearch.Query(key, "", "");
                            // The keyboard path asks for a single result, while the re_right
                            // button asks for up to ten. Either way onPoiSearched recentres on the
                            // first hit.
                            query.setPageSize(1);
                            poiSearch = new PoiSearch(SearchLocationActivity.this, query);
                            poiSearch.setOnPoiSearchListener(SearchLocationActivity.this);
                            poiSearch.searchPOIAsyn();
                            manager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);

                        }
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Any code but 1000 is a failed lookup (e.g. no network) with no result to read.
        if (rCode != 1000) {
            return;
        }
        // 获得逆地理编码查询结果
        Log.e("--main--", regeocodeResult.getRegeocodeAddress().getCity());
        Log.e("--main--", regeocodeResult.getRegeocodeAddress().getFormatAddress());

        // address keeps only province, city and district, while tv_location shows the full
        // formatted address. type goes back to 0 so the coming nearby results are listed without
        // recentring.
        address = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict();
        tv_location.setText("当前位置: " + regeocodeResult.getRegeocodeAddress().getFormatAddress());
        type = 0;
        //检索 周边地址
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        poiSearch = new PoiSearch(SearchLocationActivity.this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));//设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(SearchLocationActivity.this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // 获得地理编码查询结果
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Any code but 1000 is a failed search (e.g. no network or a bad key) with no result.
        if (rCode != 1000) {
            return;
        }
        //输入查询
        if (type == 1) {
            // A keyword hit moves the map to its first POI. When that move ends,
            // onCameraChangeFinish reverse geocodes the new centre, which resets type to 0 and
            // replaces this list with the POIs around it.
            if (poiResult.getPois().size() != 0) {
                LatLng tempLat = new LatLng(poiResult.getPois().get(0).getLatLonPoint().getLatitude(), poiResult.getPois().get(0).getLatLonPoint().getLongitude());
                //移动地图到当前定位点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(tempLat));
            }
        }

        if (poiResult.getPois().size() == 0 && type == 1) {
            UtilToast.show("没有搜索到该地点");
        }


        // All four lists are cleared before refilling so their indexes stay aligned; a result with
        // no POIs leaves the list empty.
        list_address.clear();
        list_title.clear();
        list_lat.clear();
        list_lng.clear();

        for (int i = 0; i < poiResult.getPois().size(); i++) {
            list_lat.add(String.valueOf(poiResult.getPois().get(i).getLatLonPoint().getLatitude()));
            list_lng.add(String.valueOf(poiResult.getPois().get(i).getLatLonPoint().getLongitude()));
            list_address.add(poiResult.getPois().get(i).getSnippet());
            list_title.add(poiResult.getPois().get(i).getTitle());
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.re_back:
                finish();
                break;
            case R.id.tv_location:
                try {
                    ActivityAddressActivity.AddressCallBack addressCallBack = (ActivityAddressActivity.AddressCallBack) getAppCallBack(ActivityAddressActivity.class);
                    // Drops the first five characters of the label that onRegeocodeSearched writes
                    // and sends the rest with the current centre coordinates. If the text is
                    // shorter than five characters, substring throws, and the catch keeps the
                    // screen open.
                    addressCallBack.setAddress(tv_location.getText().toString().substring(5, tv_location.getText().toString().length()), lat, lng);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.re_right:
                //处理事件
                String key = ed_search.getText().toString().trim();
                // Same search as the keyboard action, but for page 0 of up to ten results. Emoji
                // input is rejected with a toast before type is changed.
                if (key == null || key.length() == 0) {


                } else {
                    if (isEmojiCharacter(key)) {
                        UtilToast.show("含有非法字符请重新填写");
                        break;
                    }
                    type = 1;
                    query = new PoiSearch.Query(key, "", "");
                    query.setPageSize(10);// 设置每页最多返回多少条poiitem
                    query.setPageNum(0);//设置查询页码
                    poiSearch = new PoiSearch(SearchLocationActivity.this, query);
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();
                    manager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                }
                break;

        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // The MapView is torn down before the activity's own onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    //点击事件将输入法隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白位置 隐藏软键盘
        if (MotionEvent.ACTION_DOWN == event.getAction() && null != this.getCurrentFocus()
                && null != this.getCurrentFocus().getWindowToken()) {
            // Runs only for touches that no child view consumed, and hides the keyboard for
            // ed_search's window whenever some view holds focus.
            manager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // A char counts as emoji when it matches none of the allowed values: NUL, tab, line feed,
        // carriage return, 0x20–0xD7FF except 0x263A, and 0xE000–0xFFFD. Surrogate halves
        // 0xD800–0xDFFF are outside these ranges, so any character stored as a surrogate pair is
        // flagged. For example, 'A' (0x41) passes and 0x263A is flagged.
        boolean isScopeOf = (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
        return !isScopeOf;
    }

    /**
     * 检测是否有emoji表情
     */
    private boolean isEmojiCharacter(CharSequence source) {
        // Checks one UTF-16 unit at a time and returns at the first flagged one; an empty sequence
        // returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }


    @Override
    public AppApplication getAppApplication() throws Exception {
        return (AppApplication) getApplication();
    }

    @Override
    public AppCallBack getAppCallBack(Class<?> callBackClass) throws Exception {
        // Any failure of the lookup is swallowed and null is returned, so callers get null rather
        // than an exception.
        AppCallBack appCallBack = null;
        try {
            appCallBack = getAppApplication().getAppCallBack(callBackClass);
        } catch (Exception ex) {
        }
        return appCallBack;
    }

}
