package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one dynamic item with its author and flags. Every nested read assumes the reply carries
 * "data", "userInfo" and "flag".
 */
@HttpInlet("Dynamic/details")
public class PostDetails extends BaseAsyPost {
    public String dynamic_id;
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostDetails(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info = new Info();
            JSONObject object1 = object.optJSONObject("data");
            info.data.id = object1.optInt("id");
            info.data.user_id = object1.optInt("user_id");
            info.data.enrollment = object1.optInt("enrollment");
            info.data.top = object1.optInt("top");
            info.data.status = object1.optInt("status");
            info.data.isstatus = object1.optInt("isstatus");
            info.data.type = object1.optInt("type");
            info.data.enroll = object1.optInt("enroll");
            info.data.sign_total = object1.optInt("sign_total");
            // Parsed as an int, unlike the string times below; a non-numeric value becomes 0.
            info.data.publish_time = object1.optInt("publish_time");
            info.data.sign_activity = object1.optInt("sign_activity");
            info.data.numbers = object1.optInt("numbers");
            // optDouble gives NaN, not 0, when a coordinate is missing; test with Double.isNaN
            // before use.
            info.data.latitude = object1.optDouble("latitude");
            info.data.longitude = object1.optDouble("longitude");
            // A relative path joined to the fixed server prefix: "a.png" becomes the prefix
            // followed by "a.png".
            info.data.cover = "http://203.0.113.10/" + object1.optString("cover");
            // Kept as a string, although most similar fields here are ints.
            info.data.anonymous = object1.optString("anonymous");
            info.data.title = object1.optString("title");
            info.data.content = object1.optString("content");
            info.data.address = object1.optString("address");
            info.data.create_time = object1.optString("create_time");
            info.data.start_time = object1.optString("start_time");
            info.data.end_time = object1.optString("end_time");
            info.data.end_times = object1.optString("end_times");
            info.data.group_id = object1.optInt("group_id");
            info.data.shoucang = object1.optInt("shoucang");
            info.data.baoming = object1.optInt("baoming");
            info.data.qiandao = object1.optInt("qiandao");
            // Must be present; if it is missing, the next line throws.
            JSONObject userInfo = object1.optJSONObject("userInfo");
            info.data.userInfo.user_id = userInfo.optInt("user_id");
            info.data.userInfo.sex = userInfo.optInt("sex");
            info.data.userInfo.age = userInfo.optInt("age");
            info.data.userInfo.invisible = userInfo.optInt("invisible");
            info.data.userInfo.nickname = userInfo.optString("nickname");
            info.data.userInfo.avatar = "http://203.0.113.10/" + userInfo.optString("avatar");
            // An empty array leaves flags empty; a missing array throws at length().
            JSONArray flag = object1.optJSONArray("flag");
            for (int i = 0; i < flag.length(); i++) {
                JSONObject flagItem = flag.optJSONObject(i);
                Flag flag1 = new Flag();
                flag1.type = flagItem.optInt("type");
                flag1.content = flagItem.optString("content");
                info.data.flags.add(flag1);
            }
            return info;
        }
        return null;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public int id;
        public int user_id;
        public int enrollment;
        public int top;
        public int status;
        public int isstatus;
        public int type;
        public int enroll;
        public int sign_total;
        public int publish_time;
        public int sign_activity;
        public int numbers;
        public double latitude;
        public double longitude;
        public String cover;
        public String anonymous;
        public String title;
        public String content;
        public String address;
        public String create_time;
        public String start_time;
        public String end_time;
        public String end_times;
        public int group_id;
        public int shoucang;
        public int baoming;
        public int qiandao;
        public UserInfo userInfo = new UserInfo();
        public List<Flag> flags = new ArrayList<>();
    }

    public class UserInfo {
        public int user_id;
        public int sex;
        public int age;
        public int invisible;
        public String nickname;
        public String avatar;
    }

    public class Flag {
        public int type;
        public String content;
    }
}
