/*
 * Requests one page of sign-up entries and turns the JSON reply into an Info tree. parser builds
 * Info only when code is 200. It copies the four paging counters from "data", then makes one Datas
 * for each element of the nested "data" array, together with its HeadPortrait. Any other code
 * gives null. Cover and avatar paths get a fixed host prefix.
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

@HttpInlet("User/sign")
public class PostSign extends BaseAsyPost {

    public PostSign(AsyCallBack callBack) {
        super(callBack);
    }

    @HttpGet
    public int page;
    public String status;
    public String longitude;
    public String latitude;
    /**
     * The field initializer runs once for each new instance, after the superclass constructor
     * returns, so a uid stored later needs a new PostSign.
     */
    public String user_id = BaseApplication.basePreferences.readUid();

    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        Info info = null;
        // optInt returns 0 for a missing or non-numeric code, so such replies fall through to the
        // null return.
        if (jsonObject.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonData = jsonObject.optJSONObject("data");
            info.data.total = jsonData.optInt("total");
            info.data.per_page = jsonData.optInt("per_page");
            info.data.current_page = jsonData.optInt("current_page");
            info.data.last_page = jsonData.optInt("last_page");
            JSONArray jsonDatas = jsonData.optJSONArray("data");
            JSONObject objectDatas_more;
            Datas datas;
            for(int i = 0; i < jsonDatas.length(); i++){
                objectDatas_more = jsonDatas.optJSONObject(i);
                datas = new Datas();
                datas.dynamic_id = objectDatas_more.optInt("dynamic_id");
                datas.status = objectDatas_more.optInt("status");
                datas.sign_status = objectDatas_more.optInt("sign_status");
                // optString returns "" for a missing key, so a missing cover becomes the bare host
                // prefix, never null.
                datas.cover = "http://203.0.113.10/" + objectDatas_more.optString("cover");
                datas.title = objectDatas_more.optString("title");
                datas.start_time = objectDatas_more.optString("start_time");
                datas.end_time = objectDatas_more.optString("end_time");
                datas.create_time = objectDatas_more.optString("create_time");
                datas.end_times = objectDatas_more.optString("end_times");
                datas.address = objectDatas_more.optString("address");
                datas.distance = objectDatas_more.optInt("distance");
                datas.type = objectDatas_more.optInt("type");
                // Each Datas creates its userInfo up front, so the avatar and user_id from
                // "HeadPortrait" can be written into it straight away.
                JSONObject objectuserInfo = objectDatas_more.optJSONObject("HeadPortrait");
                datas.userInfo.avatar = "http://203.0.113.10/" + objectuserInfo.optString("avatar");
                datas.userInfo.user_id = objectuserInfo.optInt("user_id");
                info.data.datas.add(datas);
            }
        }
        return info;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing PostSign; parser
     * supplies it through the implicit this.
     */
    public class Datas {
        public int dynamic_id;
        public int status;
        public String cover;
        public String title;
        public String start_time;
        public String end_time;
        public String create_time;
        public String end_times;
        public String address;
        public int distance;
        public int type;
        public HeadPortrait userInfo = new HeadPortrait();
        public int sign_status;
    }

    public class HeadPortrait {
        public String avatar;
        public int user_id;
    }

    /**
     * Holds the paging envelope; datas keeps the server's array order.
     */
    public class Data {
        public int current_page;
        public int last_page;
        public List<Datas> datas = new ArrayList<>();
        public int per_page;
        public int total;
    }

    public class Info {
        public Data data = new Data();
    }

}
