/*
 * Fetches one page of the stored user's dynamic history, filtered by a caller-set type and
 * position, with page marked @HttpGet. The parser copies the page counters from "data" and then
 * maps each row of the nested "data" array, along with its HeadPortrait, into Info.data. Rows
 * follow the same layout as PostGet's, plus a sign_status field. The result is null unless code is
 * 200.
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

@HttpInlet("Dynamic/history")
public class PostHistory extends BaseAsyPost<PostHistory.Info>{
    /**
     * Captured from preferences when the request object is built.
     */
    public String user_id = BaseApplication.basePreferences.readUid();


    public String longitude;
    public String latitude;
    public String type;

    public @HttpGet int page;
    public PostHistory(AsyCallBack<PostHistory.Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            // The page counters are in this object, and the rows are in its own nested "data"
            // array.
            JSONObject data = t.optJSONObject("data");
            info.data.total = data.optInt("total");
            info.data.per_page = data.optInt("per_page");
            info.data.current_page = data.optInt("current_page");
            info.data.last_page = data.optInt("last_page");
            // For example, with total 25 and per_page 10, last_page would be 3, and a page holds
            // at most 10 rows.
            JSONArray jsonArray = data.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Datas datas = new Datas();
                datas.id = jsonObject.optInt("id");
                datas.dynamic_id = jsonObject.optInt("dynamic_id");
                datas.status = jsonObject.optInt("status");
                datas.type = jsonObject.optInt("type");
                datas.enroll = jsonObject.optInt("enroll");
                datas.user_id = jsonObject.optInt("user_id");
                // sign_status is present only in this history row, not in PostGet's row.
                datas.sign_status = jsonObject.optInt("sign_status");
                // The cover path is appended to a fixed host prefix; a missing path gives only the
                // prefix.
                datas.cover = "http://203.0.113.10/" + jsonObject.optString("cover");
                datas.title = jsonObject.optString("title");
                datas.start_time = jsonObject.optString("start_time");
                datas.end_time = jsonObject.optString("end_time");
                datas.address = jsonObject.optString("address");
                // Read with optInt, so a fractional distance such as 2.9 is truncated to 2.
                datas.distance = jsonObject.optInt("distance");
                datas.create_time = jsonObject.optString("create_time");
                datas.end_times = jsonObject.optString("end_times");
                // The nested object fills the userInfo that each Datas builds in advance.
                JSONObject headPortrait = jsonObject.optJSONObject("HeadPortrait");
                datas.userInfo.avatar = "http://203.0.113.10/" + headPortrait.optString("avatar");
                datas.userInfo.user_id = headPortrait.optInt("user_id");
                info.data.datas.add(datas);
            }
        }
        return info;
    }
    public class Info{
        public Data data=new Data();
    }

    /**
     * Holds a single page; rows from earlier pages are not kept here.
     */
    public class Data{
        public int total;
        public int per_page;
        public int current_page;//当前从第多少页开始
        public int last_page;//最后一页是多少
        public List<Datas> datas=new ArrayList<>();
    }

    public class Datas{
        public int id;
        public int dynamic_id;
        public int status;
        public int type;
        public int enroll;
        public int user_id;
        public int sign_status;
        public String cover;
        public String title;
        public String start_time;
        public String end_time;
        public String address;
        public int distance;
        public String create_time;
        public String end_times;
        public HeadPortrait userInfo = new HeadPortrait();
    }

    public class HeadPortrait{
        public int user_id;
        public String avatar;
    }
}
