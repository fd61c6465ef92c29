/*
 * Fetches one page of the stored user's released items, filtered by status and location, and turns
 * the paged reply into Info, Data and one Datas per entry. Data keeps the paging counters beside
 * the list, and each Datas carries a nested HeadPortrait for its poster. The caller sets status,
 * longitude, latitude and page. The parser fills this tree only when code is 200 and otherwise
 * returns null.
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

@HttpInlet("User/release")
public class PostRelease extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String status;
    public String longitude;
    public String latitude;
    @HttpGet
    public int page;
    public PostRelease(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            // Missing counters read as 0 because optInt falls back to zero.
            info.data.total = jsonObject.optInt("total");
            info.data.per_page = jsonObject.optInt("per_page");
            info.data.current_page = jsonObject.optInt("current_page");
            info.data.last_page = jsonObject.optInt("last_page");
            JSONArray array = jsonObject.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                Datas datas = new Datas();
                JSONObject object = array.optJSONObject(i);
                datas.id = object.optInt("id");
                datas.status = object.optInt("status");
                datas.enroll = object.optInt("enroll");
                // Each cover path gets a fixed host prefix, so a missing cover leaves only the
                // prefix.
                datas.cover = "http://203.0.113.10/" + object.optString("cover");
                datas.title = object.optString("title");
                datas.start_time = object.optString("start_time");
                datas.end_time = object.optString("end_time");
                datas.create_time = object.optString("create_time");
                // end_times is read apart from end_time, and both are kept as the raw strings
                // sent.
                datas.end_times = object.optString("end_times");
                datas.address = object.optString("address");
                // optInt truncates a fractional distance, so 12.7 becomes 12.
                datas.distance = object.optInt("distance");
                datas.type = object.optInt("type");
                // The poster of each entry comes from its HeadPortrait object, and its avatar gets
                // the same host prefix as the cover.
                JSONObject headPortrait = object.optJSONObject("HeadPortrait");
                datas.userInfo.avatar = "http://203.0.113.10/" + headPortrait.optString("avatar");
                datas.userInfo.user_id = headPortrait.optInt("user_id");
                info.data.datas.add(datas);
            }
        }
        return info;
    }


    /**
     * Info and its nested classes are inner, non-static classes, so each instance is bound to the
     * PostRelease that created it.
     */
    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public List<Datas> datas = new ArrayList<>();
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
    }

    public class Datas {
        public int id;
        public int status;
        public String cover;
        public String title;
        public String start_time;
        public String end_time;
        public String create_time;
        public String end_times;
        public String address;
        public int enroll;
        public int distance;
        public int type;
        public HeadPortrait userInfo = new HeadPortrait();
    }

    public class HeadPortrait {
        public String avatar;
        public int user_id;
    }
}
