/*
 * Shows a city picker and hands the chosen city name back through a HomeFragment.DataCallBack
 * before the screen closes. The list is built from a fixed JSON table of letter headers and
 * cities, plus the hot city names in GetHot.Info. onCreate inflates the layout, looks up the views
 * in init, starts the GetHot request and fills the header label from the city stored in
 * BaseApplication.basePreferences. The request's callback does the real setup: it adds the hot
 * names to list_hot, parses and sorts the table, creates the CityAdapter and sets two listeners,
 * one for list rows and one for hot cities. Both listeners get the callback with getAppCallBack,
 * deliver a name and finish, and if any step of that delivery fails the error is printed and the
 * screen stays open. The back button hides the soft keyboard when a focused view has a window
 * token, then finishes without delivering anything.
 */
package com.lc.qdsocialization.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.CityAdapter;
import com.lc.qdsocialization.bean.CityBean;
import com.lc.qdsocialization.conn.GetHot;
import com.lc.qdsocialization.fragment.HomeFragment;
import com.lc.qdsocialization.utils.LetterComparator;
import com.fenrilio.helper.http.AsyCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity handles only the back button through its own onClick. Taps on rows and hot cities
 * go through listeners set on the adapter inside the request callback. The view fields are looked
 * up once in init, so each of them is null until onCreate has called init.
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Gets its layout manager in init and its adapter only in the GetHot callback. Each callback
     * replaces the adapter with a newly built one.
     */
    private RecyclerView cityRecycler;
    /**
     * Back button. It is registered with this activity, so its clicks reach onClick, where the
     * switch matches its id.
     */
    private RelativeLayout re_back;
    /**
     * Fetched in init and used only in onClick, to dismiss the soft keyboard before the screen
     * closes.
     */
    private InputMethodManager manager;
    /**
     * Created in the GetHot callback, so it stays null until the first request ends. Any
     * code that touches it elsewhere must allow for that.
     */
    private CityAdapter adapter;
    /**
     * Header label for the stored city. onCreate sets it once and nothing else here updates it.
     */
    private TextView tv_city;
    /**
     * Initialized at declaration rather than in the callback, so addAll always has a list to add
     * to. The same list object is passed to every CityAdapter the callback builds, and it grows
     * with each callback.
     */
    private List<String> list_hot = new ArrayList<>();

    /**
     * The order of steps matters. setContentView must come before init because findViewById
     * searches that layout. init must come before execute and before the label code, because the
     * callback uses cityRecycler and the label code uses tv_city, and both would still be null
     * otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run before any other work in this method.
        super.onCreate(savedInstanceState);
        // Once this layout is set, findViewById in init can find re_back, city_recycler and
        // tv_city.
        setContentView(R.layout.activity_city);

        // Fills all the view fields and the input manager, and attaches the layout manager before
        // any adapter can arrive.
        init();

        // Starts the hot city request. The label code below does not wait for it, so the label is
        // filled whether or not the request has finished.
        getHot.execute(this);

        // readCity is called for this check and again for each later check and for the display. An
        // empty string means no city is stored, and in that case the label shows a fixed message
        // saying location failed.
        if (BaseApplication.basePreferences.readCity().equals("")) {
            tv_city.setText("定位失败");
        }else {
            // length counts UTF-16 units, and here each Chinese character is one unit. For
            // example, 北京市 has length 3 and fails this test, so it is shown whole. 呼和浩特市 has
            // length 5 and passes.
            if (BaseApplication.basePreferences.readCity().length()>3){
                // substring(0,3) keeps characters 0 to 2, so 呼和浩特市 becomes 呼和浩 followed by three
                // ASCII dots. The label is never longer than six characters.
                tv_city.setText(BaseApplication.basePreferences.readCity().substring(0,3) + "...");
            }else {
                // Reached for names of length 1 to 3, because the empty case was handled by the
                // first branch.
                tv_city.setText(BaseApplication.basePreferences.readCity());
            }
        }

    }

    /**
     * Looks up the views, registers the back listener and prepares the recycler. It must run after
     * setContentView and before any code that uses these fields.
     */
    private void init() {
        // getSystemService returns Object, hence the cast. The manager is kept in a field so
        // onClick can use it later.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        // Passes this activity as the listener, so back clicks go to its onClick switch.
        re_back.setOnClickListener(this);
        cityRecycler = (RecyclerView) findViewById(R.id.city_recycler);
        // A RecyclerView lays out no rows without a layout manager, so one is set here before any
        // adapter is attached. The vertical LinearLayoutManager shows one entry per row.
        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Must be assigned before onCreate writes the stored city into it.
        tv_city = (TextView) findViewById(R.id.tv_city);
    }

    /**
     * The field initializer runs when the activity is constructed, so getHot exists before
     * onCreate calls execute. The city list, the adapter and both click listeners are built in
     * onSuccess, which a failed request also runs with no hot cities, so until the request ends
     * the recycler has no adapter and no city can be picked. Being an anonymous inner class, the callback holds a reference to this activity for
     * as long as the callback itself is held.
     */
    private GetHot getHot = new GetHot(new AsyCallBack<GetHot.Info>() {
        // Builds the whole picker on every call. toast and type are not read, info is used only
        // for its city list, and the adapter and both listeners created here replace any from an
        // earlier call.
        @Override
        public void onSuccess(String toast, int type, GetHot.Info info) throws Exception {

            // Hot cities are appended and never cleared, so each successful callback adds
            // info.city again.
            list_hot.addAll(info.city);

            // Logs the number of hot cities in this response at error level under the tag
            // --main--. It logs only info.city, not the running total in list_hot.
            Log.e("--main--",""+info.city.size());

            // letter index headers (type 1) followed by the city entries
            String json = "[{\"letter\":\"A\",\"type\":1},{\"letter\":\"B\",\"type\":1},{\"letter\":\"C\",\"type\":1}," +
                    "{\"letter\":\"D\",\"type\":1},{\"letter\":\"E\",\"type\":1},{\"letter\":\"F\",\"type\":1}," +
                    "{\"letter\":\"G\",\"type\":1},{\"letter\":\"H\",\"type\":1},{\"letter\":\"J\",\"type\":1}," +
                    "{\"letter\":\"K\",\"type\":1},{\"letter\":\"L\",\"type\":1},{\"letter\":\"M\",\"type\":1}," +
                    "{\"letter\":\"N\",\"type\":1},{\"letter\":\"P\",\"type\":1},{\"letter\":\"Q\",\"type\":1}," +
                    "{\"letter\":\"R\",\"type\":1},{\"letter\":\"S\",\"type\":1},{\"letter\":\"T\",\"type\":1}," +
                    "{\"letter\":\"W\",\"type\":1},{\"letter\":\"X\",\"type\":1},{\"letter\":\"Y\",\"type\":1}," +
                    "{\"letter\":\"Z\",\"type\":1},"+
                    "{\"area_id\":36,\"area_name\":\"北京市\",\"letter\":\"B\"},"+
                    "{\"area_id\":39,\"area_name\":\"上海市\",\"letter\":\"S\"},"+
                    "{\"area_id\":40,\"area_name\":\"天津市\",\"letter\":\"T\"},"+
                    "{\"area_id\":62,\"area_name\":\"重庆市\",\"letter\":\"C\"},"+
                    "{\"area_id\":73,\"area_name\":\"石家庄市\",\"letter\":\"S\"},"+
                    "{\"area_id\":74,\"area_name\":\"唐山市\",\"letter\":\"T\"},"+
                    "{\"area_id\":75,\"area_name\":\"秦皇岛市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":76,\"area_name\":\"邯郸市\",\"letter\":\"H\"},"+
                    "{\"area_id\":77,\"area_name\":\"邢台市\",\"letter\":\"X\"},"+
                    "{\"area_id\":78,\"area_name\":\"保定市\",\"letter\":\"B\"},"+
                    "{\"area_id\":79,\"area_name\":\"张家口市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":80,\"area_name\":\"承德市\",\"letter\":\"C\"},"+
                    "{\"area_id\":81,\"area_name\":\"衡水市\",\"letter\":\"H\"},"+
                    "{\"area_id\":82,\"area_name\":\"廊坊市\",\"letter\":\"L\"},"+
                    "{\"area_id\":83,\"area_name\":\"沧州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":84,\"area_name\":\"太原市\",\"letter\":\"T\"},"+
                    "{\"area_id\":85,\"area_name\":\"大同市\",\"letter\":\"D\"},"+
                    "{\"area_id\":86,\"area_name\":\"阳泉市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":87,\"area_name\":\"长治市\",\"letter\":\"C\"},"+
                    "{\"area_id\":88,\"area_name\":\"晋城市\",\"letter\":\"J\"},"+
                    "{\"area_id\":89,\"area_name\":\"朔州市\",\"letter\":\"S\"},"+
                    "{\"area_id\":90,\"area_name\":\"晋中市\",\"letter\":\"J\"},"+
                    "{\"area_id\":91,\"area_name\":\"运城市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":92,\"area_name\":\"忻州市\",\"letter\":\"X\"},"+
                    "{\"area_id\":93,\"area_name\":\"临汾市\",\"letter\":\"L\"},"+
                    "{\"area_id\":94,\"area_name\":\"吕梁市\",\"letter\":\"L\"},"+
                    "{\"area_id\":95,\"area_name\":\"呼和浩特市\",\"letter\":\"H\"},"+
                    "{\"area_id\":96,\"area_name\":\"包头市\",\"letter\":\"B\"},"+
                    "{\"area_id\":97,\"area_name\":\"乌海市\",\"letter\":\"W\"},"+
                    "{\"area_id\":98,\"area_name\":\"赤峰市\",\"letter\":\"C\"},"+
                    "{\"area_id\":99,\"area_name\":\"通辽市\",\"letter\":\"T\"},"+
                    "{\"area_id\":100,\"area_name\":\"鄂尔多斯市\",\"letter\":\"E\"},"+
                    "{\"area_id\":101,\"area_name\":\"呼伦贝尔市\",\"letter\":\"H\"},"+
                    "{\"area_id\":102,\"area_name\":\"巴彦淖尔市\",\"letter\":\"B\"},"+
                    "{\"area_id\":103,\"area_name\":\"乌兰察布市\",\"letter\":\"W\"},"+
                    "{\"area_id\":104,\"area_name\":\"兴安盟\",\"letter\":\"X\"},"+
                    "{\"area_id\":105,\"area_name\":\"锡林郭勒盟\",\"letter\":\"X\"},"+
                    "{\"area_id\":106,\"area_name\":\"阿拉善盟\",\"letter\":\"A\"},"+
                    "{\"area_id\":107,\"area_name\":\"沈阳市\",\"letter\":\"S\"},"+
                    "{\"area_id\":108,\"area_name\":\"大连市\",\"letter\":\"D\"},"+
                    "{\"area_id\":109,\"area_name\":\"鞍山市\",\"letter\":\"A\"},"+
                    "{\"area_id\":110,\"area_name\":\"抚顺市\",\"letter\":\"F\"},"+
                    "{\"area_id\":111,\"area_name\":\"本溪市\",\"letter\":\"B\"},"+
                    "{\"area_id\":112,\"area_name\":\"丹东市\",\"letter\":\"D\"},"+
                    "{\"area_id\":113,\"area_name\":\"锦州市\",\"letter\":\"J\"},"+
                    "{\"area_id\":114,\"area_name\":\"营口市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":115,\"area_name\":\"阜新市\",\"letter\":\"F\"},"+
                    "{\"area_id\":116,\"area_name\":\"辽阳市\",\"letter\":\"L\"},"+
                    "{\"area_id\":117,\"area_name\":\"盘锦市\",\"letter\":\"P\"},"+
                    "{\"area_id\":118,\"area_name\":\"铁岭市\",\"letter\":\"T\"},"+
                    "{\"area_id\":119,\"area_name\":\"朝阳市\",\"letter\":\"C\"},"+
                    "{\"area_id\":120,\"area_name\":\"葫芦岛市\",\"letter\":\"H\"},"+
                    "{\"area_id\":121,\"area_name\":\"长春市\",\"letter\":\"C\"},"+
                    "{\"area_id\":122,\"area_name\":\"吉林市\",\"letter\":\"J\"},"+
                    "{\"area_id\":123,\"area_name\":\"四平市\",\"letter\":\"S\"},"+
                    "{\"area_id\":124,\"area_name\":\"辽源市\",\"letter\":\"L\"},"+
                    "{\"area_id\":125,\"area_name\":\"通化市\",\"letter\":\"T\"},"+
                    "{\"area_id\":126,\"area_name\":\"白山市\",\"letter\":\"B\"},"+
                    "{\"area_id\":127,\"area_name\":\"松原市\",\"letter\":\"S\"},"+
                    "{\"area_id\":128,\"area_name\":\"白城市\",\"letter\":\"B\"},"+
                    "{\"area_id\":129,\"area_name\":\"延边朝鲜族自治州\",\"letter\":\"Y\"},"+
                    "{\"area_id\":130,\"area_name\":\"哈尔滨市\",\"letter\":\"H\"},"+
                    "{\"area_id\":131,\"area_name\":\"齐齐哈尔市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":132,\"area_name\":\"鸡西市\",\"letter\":\"J\"},"+
                    "{\"area_id\":133,\"area_name\":\"鹤岗市\",\"letter\":\"H\"},"+
                    "{\"area_id\":134,\"area_name\":\"双鸭山市\",\"letter\":\"S\"},"+
                    "{\"area_id\":135,\"area_name\":\"大庆市\",\"letter\":\"D\"},"+
                    "{\"area_id\":136,\"area_name\":\"伊春市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":137,\"area_name\":\"佳木斯市\",\"letter\":\"J\"},"+
                    "{\"area_id\":138,\"area_name\":\"七台河市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":139,\"area_name\":\"牡丹江市\",\"letter\":\"M\"},"+
                    "{\"area_id\":140,\"area_name\":\"黑河市\",\"letter\":\"H\"},"+
                    "{\"area_id\":141,\"area_name\":\"绥化市\",\"letter\":\"S\"},"+
                    "{\"area_id\":162,\"area_name\":\"南京市\",\"letter\":\"N\"},"+
                    "{\"area_id\":163,\"area_name\":\"无锡市\",\"letter\":\"W\"},"+
                    "{\"area_id\":164,\"area_name\":\"徐州市\",\"letter\":\"X\"},"+
                    "{\"area_id\":165,\"area_name\":\"常州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":166,\"area_name\":\"苏州市\",\"letter\":\"S\"},"+
                    "{\"area_id\":167,\"area_name\":\"南通市\",\"letter\":\"N\"},"+
                    "{\"area_id\":168,\"area_name\":\"连云港市\",\"letter\":\"L\"},"+
                    "{\"area_id\":169,\"area_name\":\"淮安市\",\"letter\":\"H\"},"+
                    "{\"area_id\":170,\"area_name\":\"盐城市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":171,\"area_name\":\"扬州市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":172,\"area_name\":\"镇江市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":173,\"area_name\":\"泰州市\",\"letter\":\"T\"},"+
                    "{\"area_id\":174,\"area_name\":\"宿迁市\",\"letter\":\"S\"},"+
                    "{\"area_id\":175,\"area_name\":\"杭州市\",\"letter\":\"H\"},"+
                    "{\"area_id\":176,\"area_name\":\"宁波市\",\"letter\":\"N\"},"+
                    "{\"area_id\":177,\"area_name\":\"温州市\",\"letter\":\"W\"},"+
                    "{\"area_id\":178,\"area_name\":\"嘉兴市\",\"letter\":\"J\"},"+
                    "{\"area_id\":179,\"area_name\":\"湖州市\",\"letter\":\"H\"},"+
                    "{\"area_id\":180,\"area_name\":\"绍兴市\",\"letter\":\"S\"},"+
                    "{\"area_id\":181,\"area_name\":\"舟山市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":182,\"area_name\":\"衢州市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":183,\"area_name\":\"金华市\",\"letter\":\"J\"},"+
                    "{\"area_id\":184,\"area_name\":\"台州市\",\"letter\":\"T\"},"+
                    "{\"area_id\":185,\"area_name\":\"丽水市\",\"letter\":\"L\"},"+
                    "{\"area_id\":186,\"area_name\":\"合肥市\",\"letter\":\"H\"},"+
                    "{\"area_id\":187,\"area_name\":\"芜湖市\",\"letter\":\"W\"},"+
                    "{\"area_id\":188,\"area_name\":\"蚌埠市\",\"letter\":\"B\"},"+
                    "{\"area_id\":189,\"area_name\":\"淮南市\",\"letter\":\"H\"},"+
                    "{\"area_id\":190,\"area_name\":\"马鞍山市\",\"letter\":\"M\"},"+
                    "{\"area_id\":191,\"area_name\":\"淮北市\",\"letter\":\"H\"},"+
                    "{\"area_id\":192,\"area_name\":\"铜陵市\",\"letter\":\"T\"},"+
                    "{\"area_id\":193,\"area_name\":\"安庆市\",\"letter\":\"A\"},"+
                    "{\"area_id\":194,\"area_name\":\"黄山市\",\"letter\":\"H\"},"+
                    "{\"area_id\":195,\"area_name\":\"滁州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":196,\"area_name\":\"阜阳市\",\"letter\":\"F\"},"+
                    "{\"area_id\":197,\"area_name\":\"宿州市\",\"letter\":\"S\"},"+
                    "{\"area_id\":198,\"area_name\":\"巢湖市\",\"letter\":\"C\"},"+
                    "{\"area_id\":199,\"area_name\":\"六安市\",\"letter\":\"L\"},"+
                    "{\"area_id\":200,\"area_name\":\"亳州市\",\"letter\":\"B\"},"+
                    "{\"area_id\":201,\"area_name\":\"池州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":202,\"area_name\":\"宣城市\",\"letter\":\"X\"},"+
                    "{\"area_id\":203,\"area_name\":\"福州市\",\"letter\":\"F\"},"+
                    "{\"area_id\":204,\"area_name\":\"厦门市\",\"letter\":\"X\"},"+
                    "{\"area_id\":205,\"area_name\":\"莆田市\",\"letter\":\"P\"},"+
                    "{\"area_id\":206,\"area_name\":\"三明市\",\"letter\":\"S\"},"+
                    "{\"area_id\":207,\"area_name\":\"泉州市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":208,\"area_name\":\"漳州市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":209,\"area_name\":\"南平市\",\"letter\":\"N\"},"+
                    "{\"area_id\":210,\"area_name\":\"龙岩市\",\"letter\":\"L\"},"+
                    "{\"area_id\":211,\"area_name\":\"宁德市\",\"letter\":\"N\"},"+
                    "{\"area_id\":212,\"area_name\":\"南昌市\",\"letter\":\"N\"},"+
                    "{\"area_id\":213,\"area_name\":\"景德镇市\",\"letter\":\"J\"},"+
                    "{\"area_id\":214,\"area_name\":\"萍乡市\",\"letter\":\"P\"},"+
                    "{\"area_id\":215,\"area_name\":\"九江市\",\"letter\":\"J\"},"+
                    "{\"area_id\":216,\"area_name\":\"新余市\",\"letter\":\"X\"},"+
                    "{\"area_id\":217,\"area_name\":\"鹰潭市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":218,\"area_name\":\"赣州市\",\"letter\":\"G\"},"+
                    "{\"area_id\":219,\"area_name\":\"吉安市\",\"letter\":\"J\"},"+
                    "{\"area_id\":220,\"area_name\":\"宜春市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":221,\"area_name\":\"抚州市\",\"letter\":\"F\"},"+
                    "{\"area_id\":222,\"area_name\":\"上饶市\",\"letter\":\"S\"},"+
                    "{\"area_id\":223,\"area_name\":\"济南市\",\"letter\":\"J\"},"+
                    "{\"area_id\":224,\"area_name\":\"青岛市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":225,\"area_name\":\"淄博市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":226,\"area_name\":\"枣庄市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":227,\"area_name\":\"东营市\",\"letter\":\"D\"},"+
                    "{\"area_id\":228,\"area_name\":\"烟台市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":229,\"area_name\":\"潍坊市\",\"letter\":\"W\"},"+
                    "{\"area_id\":230,\"area_name\":\"济宁市\",\"letter\":\"J\"},"+
                    "{\"area_id\":231,\"area_name\":\"泰安市\",\"letter\":\"T\"},"+
                    "{\"area_id\":232,\"area_name\":\"威海市\",\"letter\":\"W\"},"+
                    "{\"area_id\":233,\"area_name\":\"日照市\",\"letter\":\"R\"},"+
                    "{\"area_id\":234,\"area_name\":\"莱芜市\",\"letter\":\"L\"},"+
                    "{\"area_id\":235,\"area_name\":\"临沂市\",\"letter\":\"L\"},"+
                    "{\"area_id\":236,\"area_name\":\"德州市\",\"letter\":\"D\"},"+
                    "{\"area_id\":237,\"area_name\":\"聊城市\",\"letter\":\"L\"},"+
                    "{\"area_id\":238,\"area_name\":\"滨州市\",\"letter\":\"B\"},"+
                    "{\"area_id\":239,\"area_name\":\"菏泽市\",\"letter\":\"H\"},"+
                    "{\"area_id\":240,\"area_name\":\"郑州市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":241,\"area_name\":\"开封市\",\"letter\":\"K\"},"+
                    "{\"area_id\":242,\"area_name\":\"洛阳市\",\"letter\":\"L\"},"+
                    "{\"area_id\":243,\"area_name\":\"平顶山市\",\"letter\":\"P\"},"+
                    "{\"area_id\":244,\"area_name\":\"安阳市\",\"letter\":\"A\"},"+
                    "{\"area_id\":245,\"area_name\":\"鹤壁市\",\"letter\":\"H\"},"+
                    "{\"area_id\":246,\"area_name\":\"新乡市\",\"letter\":\"X\"},"+
                    "{\"area_id\":247,\"area_name\":\"焦作市\",\"letter\":\"J\"},"+
                    "{\"area_id\":248,\"area_name\":\"濮阳市\",\"letter\":\"P\"},"+
                    "{\"area_id\":249,\"area_name\":\"许昌市\",\"letter\":\"X\"},"+
                    "{\"area_id\":250,\"area_name\":\"漯河市\",\"letter\":\"L\"},"+
                    "{\"area_id\":251,\"area_name\":\"三门峡市\",\"letter\":\"S\"},"+
                    "{\"area_id\":252,\"area_name\":\"南阳市\",\"letter\":\"N\"},"+
                    "{\"area_id\":253,\"area_name\":\"商丘市\",\"letter\":\"S\"},"+
                    "{\"area_id\":254,\"area_name\":\"信阳市\",\"letter\":\"X\"},"+
                    "{\"area_id\":255,\"area_name\":\"周口市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":256,\"area_name\":\"驻马店市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":257,\"area_name\":\"济源市\",\"letter\":\"J\"},"+
                    "{\"area_id\":258,\"area_name\":\"武汉市\",\"letter\":\"W\"},"+
                    "{\"area_id\":259,\"area_name\":\"黄石市\",\"letter\":\"H\"},"+
                    "{\"area_id\":260,\"area_name\":\"十堰市\",\"letter\":\"S\"},"+
                    "{\"area_id\":261,\"area_name\":\"宜昌市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":262,\"area_name\":\"襄樊市\",\"letter\":\"X\"},"+
                    "{\"area_id\":263,\"area_name\":\"鄂州市\",\"letter\":\"E\"},"+
                    "{\"area_id\":264,\"area_name\":\"荆门市\",\"letter\":\"J\"},"+
                    "{\"area_id\":265,\"area_name\":\"孝感市\",\"letter\":\"X\"},"+
                    "{\"area_id\":266,\"area_name\":\"荆州市\",\"letter\":\"J\"},"+
                    "{\"area_id\":267,\"area_name\":\"黄冈市\",\"letter\":\"H\"},"+
                    "{\"area_id\":268,\"area_name\":\"咸宁市\",\"letter\":\"X\"},"+
                    "{\"area_id\":269,\"area_name\":\"随州市\",\"letter\":\"S\"},"+
                    "{\"area_id\":270,\"area_name\":\"恩施土家族苗族自治州\",\"letter\":\"E\"},"+
                    "{\"area_id\":271,\"area_name\":\"仙桃市\",\"letter\":\"X\"},"+
                    "{\"area_id\":272,\"area_name\":\"潜江市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":273,\"area_name\":\"天门市\",\"letter\":\"T\"},"+
                    "{\"area_id\":275,\"area_name\":\"长沙市\",\"letter\":\"C\"},"+
                    "{\"area_id\":276,\"area_name\":\"株洲市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":277,\"area_name\":\"湘潭市\",\"letter\":\"X\"},"+
                    "{\"area_id\":278,\"area_name\":\"衡阳市\",\"letter\":\"H\"},"+
                    "{\"area_id\":279,\"area_name\":\"邵阳市\",\"letter\":\"S\"},"+
                    "{\"area_id\":280,\"area_name\":\"岳阳市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":281,\"area_name\":\"常德市\",\"letter\":\"C\"},"+
                    "{\"area_id\":282,\"area_name\":\"张家界市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":283,\"area_name\":\"益阳市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":284,\"area_name\":\"郴州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":285,\"area_name\":\"永州市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":286,\"area_name\":\"怀化市\",\"letter\":\"H\"},"+
                    "{\"area_id\":287,\"area_name\":\"娄底市\",\"letter\":\"L\"},"+
                    "{\"area_id\":288,\"area_name\":\"湘西土家族苗族自治州\",\"letter\":\"X\"},"+
                    "{\"area_id\":289,\"area_name\":\"广州市\",\"letter\":\"G\"},"+
                    "{\"area_id\":290,\"area_name\":\"韶关市\",\"letter\":\"S\"},"+
                    "{\"area_id\":291,\"area_name\":\"深圳市\",\"letter\":\"S\"},"+
                    "{\"area_id\":292,\"area_name\":\"珠海市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":293,\"area_name\":\"汕头市\",\"letter\":\"S\"},"+
                    "{\"area_id\":294,\"area_name\":\"佛山市\",\"letter\":\"F\"},"+
                    "{\"area_id\":295,\"area_name\":\"江门市\",\"letter\":\"J\"},"+
                    "{\"area_id\":296,\"area_name\":\"湛江市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":297,\"area_name\":\"茂名市\",\"letter\":\"M\"},"+
                    "{\"area_id\":298,\"area_name\":\"肇庆市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":299,\"area_name\":\"惠州市\",\"letter\":\"H\"},"+
                    "{\"area_id\":300,\"area_name\":\"梅州市\",\"letter\":\"M\"},"+
                    "{\"area_id\":301,\"area_name\":\"汕尾市\",\"letter\":\"S\"},"+
                    "{\"area_id\":302,\"area_name\":\"河源市\",\"letter\":\"H\"},"+
                    "{\"area_id\":303,\"area_name\":\"阳江市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":304,\"area_name\":\"清远市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":305,\"area_name\":\"东莞市\",\"letter\":\"D\"},"+
                    "{\"area_id\":306,\"area_name\":\"中山市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":307,\"area_name\":\"潮州市\",\"letter\":\"C\"},"+
                    "{\"area_id\":308,\"area_name\":\"揭阳市\",\"letter\":\"J\"},"+
                    "{\"area_id\":309,\"area_name\":\"云浮市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":310,\"area_name\":\"南宁市\",\"letter\":\"N\"},"+
                    "{\"area_id\":311,\"area_name\":\"柳州市\",\"letter\":\"L\"},"+
                    "{\"area_id\":312,\"area_name\":\"桂林市\",\"letter\":\"G\"},"+
                    "{\"area_id\":313,\"area_name\":\"梧州市\",\"letter\":\"W\"},"+
                    "{\"area_id\":314,\"area_name\":\"北海市\",\"letter\":\"B\"},"+
                    "{\"area_id\":315,\"area_name\":\"防城港市\",\"letter\":\"F\"},"+
                    "{\"area_id\":316,\"area_name\":\"钦州市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":317,\"area_name\":\"贵港市\",\"letter\":\"G\"},"+
                    "{\"area_id\":318,\"area_name\":\"玉林市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":319,\"area_name\":\"百色市\",\"letter\":\"B\"},"+
                    "{\"area_id\":320,\"area_name\":\"贺州市\",\"letter\":\"H\"},"+
                    "{\"area_id\":321,\"area_name\":\"河池市\",\"letter\":\"H\"},"+
                    "{\"area_id\":322,\"area_name\":\"来宾市\",\"letter\":\"L\"},"+
                    "{\"area_id\":323,\"area_name\":\"崇左市\",\"letter\":\"C\"},"+
                    "{\"area_id\":324,\"area_name\":\"海口市\",\"letter\":\"H\"},"+
                    "{\"area_id\":325,\"area_name\":\"三亚市\",\"letter\":\"S\"},"+
                    "{\"area_id\":326,\"area_name\":\"五指山市\",\"letter\":\"W\"},"+
                    "{\"area_id\":327,\"area_name\":\"琼海市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":328,\"area_name\":\"儋州市\",\"letter\":\"D\"},"+
                    "{\"area_id\":329,\"area_name\":\"文昌市\",\"letter\":\"W\"},"+
                    "{\"area_id\":330,\"area_name\":\"万宁市\",\"letter\":\"W\"},"+
                    "{\"area_id\":331,\"area_name\":\"东方市\",\"letter\":\"D\"},"+
                    "{\"area_id\":342,\"area_name\":\"西沙群岛\",\"letter\":\"X\"},"+
                    "{\"area_id\":343,\"area_name\":\"南沙群岛\",\"letter\":\"N\"},"+
                    "{\"area_id\":344,\"area_name\":\"中沙群岛的岛礁及其海域\",\"letter\":\"Z\"},"+
                    "{\"area_id\":385,\"area_name\":\"成都市\",\"letter\":\"C\"},"+
                    "{\"area_id\":386,\"area_name\":\"自贡市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":387,\"area_name\":\"攀枝花市\",\"letter\":\"P\"},"+
                    "{\"area_id\":388,\"area_name\":\"泸州市\",\"letter\":\"L\"},"+
                    "{\"area_id\":389,\"area_name\":\"德阳市\",\"letter\":\"D\"},"+
                    "{\"area_id\":390,\"area_name\":\"绵阳市\",\"letter\":\"M\"},"+
                    "{\"area_id\":391,\"area_name\":\"广元市\",\"letter\":\"G\"},"+
                    "{\"area_id\":392,\"area_name\":\"遂宁市\",\"letter\":\"S\"},"+
                    "{\"area_id\":393,\"area_name\":\"内江市\",\"letter\":\"N\"},"+
                    "{\"area_id\":394,\"area_name\":\"乐山市\",\"letter\":\"L\"},"+
                    "{\"area_id\":395,\"area_name\":\"南充市\",\"letter\":\"N\"},"+
                    "{\"area_id\":396,\"area_name\":\"眉山市\",\"letter\":\"M\"},"+
                    "{\"area_id\":397,\"area_name\":\"宜宾市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":398,\"area_name\":\"广安市\",\"letter\":\"G\"},"+
                    "{\"area_id\":399,\"area_name\":\"达州市\",\"letter\":\"D\"},"+
                    "{\"area_id\":400,\"area_name\":\"雅安市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":401,\"area_name\":\"巴中市\",\"letter\":\"B\"},"+
                    "{\"area_id\":402,\"area_name\":\"资阳市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":403,\"area_name\":\"阿坝藏族羌族自治州\",\"letter\":\"A\"},"+
                    "{\"area_id\":404,\"area_name\":\"甘孜藏族自治州\",\"letter\":\"G\"},"+
                    "{\"area_id\":405,\"area_name\":\"凉山彝族自治州\",\"letter\":\"L\"},"+
                    "{\"area_id\":406,\"area_name\":\"贵阳市\",\"letter\":\"G\"},"+
                    "{\"area_id\":407,\"area_name\":\"六盘水市\",\"letter\":\"L\"},"+
                    "{\"area_id\":408,\"area_name\":\"遵义市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":409,\"area_name\":\"安顺市\",\"letter\":\"A\"},"+
                    "{\"area_id\":411,\"area_name\":\"黔西南布依族苗族自治州\",\"letter\":\"Q\"},"+
                    "{\"area_id\":413,\"area_name\":\"黔东南苗族侗族自治州\",\"letter\":\"Q\"},"+
                    "{\"area_id\":414,\"area_name\":\"黔南布依族苗族自治州\",\"letter\":\"Q\"},"+
                    "{\"area_id\":415,\"area_name\":\"昆明市\",\"letter\":\"K\"},"+
                    "{\"area_id\":416,\"area_name\":\"曲靖市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":417,\"area_name\":\"玉溪市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":418,\"area_name\":\"保山市\",\"letter\":\"B\"},"+
                    "{\"area_id\":419,\"area_name\":\"昭通市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":420,\"area_name\":\"丽江市\",\"letter\":\"L\"},"+
                    "{\"area_id\":421,\"area_name\":\"思茅市\",\"letter\":\"S\"},"+
                    "{\"area_id\":422,\"area_name\":\"临沧市\",\"letter\":\"L\"},"+
                    "{\"area_id\":423,\"area_name\":\"楚雄彝族自治州\",\"letter\":\"C\"},"+
                    "{\"area_id\":424,\"area_name\":\"红河哈尼族彝族自治州\",\"letter\":\"H\"},"+
                    "{\"area_id\":425,\"area_name\":\"文山壮族苗族自治州\",\"letter\":\"W\"},"+
                    "{\"area_id\":426,\"area_name\":\"西双版纳傣族自治州\",\"letter\":\"X\"},"+
                    "{\"area_id\":427,\"area_name\":\"大理白族自治州\",\"letter\":\"D\"},"+
                    "{\"area_id\":428,\"area_name\":\"德宏傣族景颇族自治州\",\"letter\":\"D\"},"+
                    "{\"area_id\":429,\"area_name\":\"怒江傈僳族自治州\",\"letter\":\"N\"},"+
                    "{\"area_id\":430,\"area_name\":\"迪庆藏族自治州\",\"letter\":\"D\"},"+
                    "{\"area_id\":431,\"area_name\":\"拉萨市\",\"letter\":\"L\"},"+
                    "{\"area_id\":438,\"area_name\":\"西安市\",\"letter\":\"X\"},"+
                    "{\"area_id\":439,\"area_name\":\"铜川市\",\"letter\":\"T\"},"+
                    "{\"area_id\":440,\"area_name\":\"宝鸡市\",\"letter\":\"B\"},"+
                    "{\"area_id\":441,\"area_name\":\"咸阳市\",\"letter\":\"X\"},"+
                    "{\"area_id\":442,\"area_name\":\"渭南市\",\"letter\":\"W\"},"+
                    "{\"area_id\":443,\"area_name\":\"延安市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":444,\"area_name\":\"汉中市\",\"letter\":\"H\"},"+
                    "{\"area_id\":445,\"area_name\":\"榆林市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":446,\"area_name\":\"安康市\",\"letter\":\"A\"},"+
                    "{\"area_id\":447,\"area_name\":\"商洛市\",\"letter\":\"S\"},"+
                    "{\"area_id\":448,\"area_name\":\"兰州市\",\"letter\":\"L\"},"+
                    "{\"area_id\":449,\"area_name\":\"嘉峪关市\",\"letter\":\"J\"},"+
                    "{\"area_id\":450,\"area_name\":\"金昌市\",\"letter\":\"J\"},"+
                    "{\"area_id\":451,\"area_name\":\"白银市\",\"letter\":\"B\"},"+
                    "{\"area_id\":452,\"area_name\":\"天水市\",\"letter\":\"T\"},"+
                    "{\"area_id\":453,\"area_name\":\"武威市\",\"letter\":\"W\"},"+
                    "{\"area_id\":454,\"area_name\":\"张掖市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":455,\"area_name\":\"平凉市\",\"letter\":\"P\"},"+
                    "{\"area_id\":456,\"area_name\":\"酒泉市\",\"letter\":\"J\"},"+
                    "{\"area_id\":457,\"area_name\":\"庆阳市\",\"letter\":\"Q\"},"+
                    "{\"area_id\":458,\"area_name\":\"定西市\",\"letter\":\"D\"},"+
                    "{\"area_id\":459,\"area_name\":\"陇南市\",\"letter\":\"L\"},"+
                    "{\"area_id\":460,\"area_name\":\"临夏回族自治州\",\"letter\":\"L\"},"+
                    "{\"area_id\":461,\"area_name\":\"甘南藏族自治州\",\"letter\":\"G\"},"+
                    "{\"area_id\":462,\"area_name\":\"西宁市\",\"letter\":\"X\"},"+
                    "{\"area_id\":464,\"area_name\":\"海北藏族自治州\",\"letter\":\"H\"},"+
                    "{\"area_id\":465,\"area_name\":\"黄南藏族自治州\",\"letter\":\"H\"},"+
                    "{\"area_id\":466,\"area_name\":\"海南藏族自治州\",\"letter\":\"H\"},"+
                    "{\"area_id\":467,\"area_name\":\"果洛藏族自治州\",\"letter\":\"G\"},"+
                    "{\"area_id\":468,\"area_name\":\"玉树藏族自治州\",\"letter\":\"Y\"},"+
                    "{\"area_id\":469,\"area_name\":\"海西蒙古族藏族自治州\",\"letter\":\"H\"},"+
                    "{\"area_id\":470,\"area_name\":\"银川市\",\"letter\":\"Y\"},"+
                    "{\"area_id\":471,\"area_name\":\"石嘴山市\",\"letter\":\"S\"},"+
                    "{\"area_id\":472,\"area_name\":\"吴忠市\",\"letter\":\"W\"},"+
                    "{\"area_id\":473,\"area_name\":\"固原市\",\"letter\":\"G\"},"+
                    "{\"area_id\":474,\"area_name\":\"中卫市\",\"letter\":\"Z\"},"+
                    "{\"area_id\":475,\"area_name\":\"乌鲁木齐市\",\"letter\":\"W\"},"+
                    "{\"area_id\":476,\"area_name\":\"克拉玛依市\",\"letter\":\"K\"},"+
                    "{\"area_id\":479,\"area_name\":\"昌吉回族自治州\",\"letter\":\"C\"},"+
                    "{\"area_id\":480,\"area_name\":\"博尔塔拉蒙古自治州\",\"letter\":\"B\"},"+
                    "{\"area_id\":481,\"area_name\":\"巴音郭楞蒙古自治州\",\"letter\":\"B\"},"+
                    "{\"area_id\":483,\"area_name\":\"克孜勒苏柯尔克孜自治州\",\"letter\":\"K\"},"+
                    "{\"area_id\":486,\"area_name\":\"伊犁哈萨克自治州\",\"letter\":\"Y\"},"+
                    "{\"area_id\":489,\"area_name\":\"石河子市\",\"letter\":\"S\"},"+
                    "{\"area_id\":490,\"area_name\":\"阿拉尔市\",\"letter\":\"A\"},"+
                    "{\"area_id\":491,\"area_name\":\"图木舒克市\",\"letter\":\"T\"},"+
                    "{\"area_id\":492,\"area_name\":\"五家渠市\",\"letter\":\"W\"},"+
                    "{\"area_id\":493,\"area_name\":\"台北市\",\"letter\":\"T\"},"+
                    "{\"area_id\":494,\"area_name\":\"高雄市\",\"letter\":\"G\"},"+
                    "{\"area_id\":495,\"area_name\":\"基隆市\",\"letter\":\"J\"},"+
                    "{\"area_id\":496,\"area_name\":\"台中市\",\"letter\":\"T\"},"+
                    "{\"area_id\":497,\"area_name\":\"台南市\",\"letter\":\"T\"},"+
                    "{\"area_id\":498,\"area_name\":\"新竹市\",\"letter\":\"X\"},"+
                    "{\"area_id\":499,\"area_name\":\"嘉义市\",\"letter\":\"J\"},"+
                    "{\"area_id\":45055,\"area_name\":\"海外\",\"letter\":\"H\"}]"+
                    "";

            // The anonymous TypeToken subclass keeps the generic type argument that erasure would
            // otherwise drop, so Gson builds CityBean objects. With a raw ArrayList class, Gson
            // would fill the list with generic maps instead.
            Type resultType = new TypeToken<ArrayList<CityBean>>() {}.getType();

            // The string is parsed again with a new Gson on each callback. Gson does not set
            // fields that an entry leaves out. The 22 header entries, one for each letter from A
            // to Z except I, O, U and V, carry no area_id or area_name. The city entries carry no
            // type.
            List<CityBean> list = new Gson().fromJson(json, resultType);
            // The JSON lists every header first and then the cities in area_id order, not grouped
            // by letter, so the row order shown comes entirely from this sort with
            // LetterComparator. Collections.sort is stable, so entries the comparator treats as
            // equal keep their order from the string, with headers ahead of cities.
            Collections.sort(list,new LetterComparator());

            // Gets the sorted local list and the list_hot field itself. The row listener below
            // indexes this same local list, so the index it reads follows the sorted order.
            adapter = new CityAdapter(CityActivity.this, list,list_hot);
            // Replaces the adapter set by any earlier callback, along with the listeners attached
            // to that adapter.
            cityRecycler.setAdapter(adapter);
            // Row taps. The adapter passes the tapped view, and the code reads that view's tag as
            // a position.
            adapter.setOnClickListener(new View.OnClickListener() {
                // Turns the tag into a city name, delivers it and closes the screen.
                @Override
                public void onClick(View v) {

                    // The cast unboxes the tag, so the tag must be an Integer. The cast sits
                    // outside the try, so only the lookup and delivery below are covered by the
                    // catch.
                    int position = (int) v.getTag();

                    // Declared before the try and assigned inside it. It is not read after the
                    // try.
                    HomeFragment.DataCallBack dataCallBack = null;
                    try {
                        // The HomeFragment class is passed to getAppCallBack, and the result is
                        // cast to HomeFragment.DataCallBack. A result of the wrong type throws
                        // ClassCastException here. A null result throws NullPointerException on
                        // the onData call. Both are caught below.
                        dataCallBack = (HomeFragment.DataCallBack) getAppCallBack(HomeFragment.class);

                        // The tag is one ahead of the index into the sorted list. For example, tag
                        // 1 reads list.get(0) and tag 5 reads list.get(4). Only area_name is
                        // passed back, and area_id is not sent anywhere.
                        dataCallBack.onData(list.get(position - 1).area_name);
                        // Reached only when onData returns normally, so the picker closes only
                        // after the name has been delivered.
                        finish();

                    } catch (Exception e) {
                        // The failure is only printed. No message is shown, and the picker stays
                        // open for another tap.
                        e.printStackTrace();
                    }

                }
            });
            // Hot city taps. The adapter passes the name itself, so this path never indexes the
            // sorted list.
            adapter.setHotCityListener(new CityAdapter.HotCityListener() {
                // The type argument is ignored. Only the city string is passed on.
                @Override
                public void onHotCity(String city,int type) {

                    try {
                        // Same delivery path as a list row, but the name comes straight from the
                        // adapter and the type argument is not used. On any exception the activity
                        // stays open.
                        HomeFragment.DataCallBack dataCallBack = (HomeFragment.DataCallBack) getAppCallBack(HomeFragment.class);
                        dataCallBack.onData(city);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        // A failed request is turned into a call to onSuccess with a newly constructed Info, so
        // both outcomes run the same setup. The toast and type are passed through, but onSuccess
        // does not read them.
        @Override
        public void onFail(String toast, int type) throws Exception {
            // The built-in city list needs no network: without hot cities it is still shown.
            onSuccess(toast, type, new GetHot.Info());
        }

    });

    /**
     * Called only for views registered with this listener, and in this class that is only re_back.
     */
    @Override
    public void onClick(View view) {
        // Switches on the clicked view's id. Any id other than re_back matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.re_back:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    // The focus and token checks keep a null token from reaching this call when
                    // nothing holds focus. The keyboard is dismissed before the activity finishes.
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Runs whether or not the keyboard was hidden. Closing this way calls no
                // DataCallBack, so no city is passed back.
                finish();
                break;
        }
    }
}
