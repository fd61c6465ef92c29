/*
 * Fetches one page of the dynamic list for the stored user, with title, status, distance, time and
 * position set by the caller and page marked @HttpGet. The parser copies the page counters and
 * then each row, with its HeadPortrait object, into Info.data. A code other than 200 yields null
 * instead of an empty page.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpGet;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Dynamic/get")
public class PostGet extends BaseAsyPost<PostGet.Info>{
    public String user_id = BaseApplication.basePreferences.readUid();

    public String title;
    public String status;
    public String distance;
    public String time;
    public String longitude;
    public String latitude;

    public @HttpGet int page;
    public PostGet(AsyCallBack<PostGet.Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if(code == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            // Pagination values sit in the outer "data" object. total, per_page and last_page let
            // a caller decide whether to ask for current_page + 1.
            info.data.total=data.optInt("total");
            info.data.per_page=data.optInt("per_page");
            info.data.current_page=data.optInt("current_page");
            info.data.last_page=data.optInt("last_page");
            // The rows are in a second "data" array nested inside the outer "data" object, not at
            // the top level.
            JSONArray array = data.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                Datas datas = new Datas();
                datas.dynamic_id = jsonObject.optInt("dynamic_id");
                datas.status = jsonObject.optInt("status");
                datas.id = jsonObject.optInt("id");
                datas.user_id = jsonObject.optInt("user_id");
                datas.type = jsonObject.optInt("type");
                datas.enroll = jsonObject.optInt("enroll");
                // Cover, like the avatar below, is joined to a fixed host prefix, so a missing
                // path still gives a non-empty string.
                datas.cover ="http://203.0.113.10/"+ jsonObject.optString("cover");
                datas.title = jsonObject.optString("title");
                datas.start_time = jsonObject.optString("start_time");
                datas.end_time = jsonObject.optString("end_time");
                datas.address = jsonObject.optString("address");
                datas.create_time = jsonObject.optString("create_time");
                datas.end_times = jsonObject.optString("end_times");
                // distance is read with optInt, so a fractional value such as 3.7 becomes 3, and a
                // missing one becomes 0.
                datas.distance=jsonObject.optInt("distance");
                // The nested HeadPortrait object fills the pre-built userInfo, so userInfo is
                // never null on a parsed row.
                JSONObject headPortrait = jsonObject.optJSONObject("HeadPortrait");
                datas.userInfo.avatar="http://203.0.113.10/"+headPortrait.optString("avatar");
                datas.userInfo.user_id=headPortrait.optInt("user_id");
                info.data.datas.add(datas);
            }
        }

        return info;
    }

    public class Info{
        public Data data=new Data();
    }
    /**
     * Paging wrapper: datas keeps server order for this page only, and rows from other pages are
     * not merged here.
     */
    public class Data{
        public int total;
        public int per_page;
        public int current_page;//当前从第多少页开始
        public int last_page;//最后一页是多少
        public List<Datas> datas=new ArrayList<>();
    }
    /**
     * One dynamic entry. dynamic_id and id are stored separately, and end_times is read from its
     * own key apart from end_time.
     */
    public class Datas{


        public int dynamic_id;
        public int id;
        public int status;
        public int type;
        public int enroll;
        public int user_id;
        public String title;
        public String cover;
        public String start_time;
        public String end_time;
        public String address;
        public String create_time;
        public String end_times;
        public int distance;
        public HeadPortrait userInfo = new HeadPortrait();
    }
    public class HeadPortrait{
        public int user_id;
        public String avatar;
    }
}
