/*
 * Fetches the full detail record of one dynamic for the stored user and maps the data object into
 * a Data tree. The tree holds flat counters and text, a nested UserInfo for the author, and a list
 * of Flag tags. Cover and avatar paths become full URLs with the fixed host. Non-200 codes return
 * null without setting TOAST, and a 200 response needs data, userInfo and flag all present for
 * parsing to complete.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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
            // Every field below is read from this one object; the top level only supplies the
            // code.
            JSONObject data = object.optJSONObject("data");
            info.data.id = data.optInt("id");
            info.data.user_id = data.optInt("user_id");
            info.data.enrollment = data.optInt("enrollment");
            info.data.top = data.optInt("top");
            info.data.status = data.optInt("status");
            info.data.isstatus = data.optInt("isstatus");
            info.data.type = data.optInt("type");
            info.data.enroll = data.optInt("enroll");
            info.data.sign_total = data.optInt("sign_total");
            // Read with optInt, so a fractional value is truncated and a missing or non-numeric
            // value becomes 0.
            info.data.publish_time = data.optInt("publish_time");
            info.data.sign_activity = data.optInt("sign_activity");
            info.data.numbers = data.optInt("numbers");
            // optDouble yields NaN when the key is missing, not 0, so check with Double.isNaN
            // before using the position.
            info.data.latitude = data.optDouble("latitude");
            info.data.longitude = data.optDouble("longitude");
            // An absent cover still produces a non-empty string, the host alone, because optString
            // returns "".
            info.data.cover = "http://203.0.113.10/" + data.optString("cover");
            // Kept as a string, unlike the int values around it.
            info.data.anonymous = data.optString("anonymous");
            info.data.title = data.optString("title");
            info.data.content = data.optString("content");
            info.data.address = data.optString("address");
            info.data.create_time = data.optString("create_time");
            info.data.start_time = data.optString("start_time");
            info.data.end_time = data.optString("end_time");
            info.data.end_times = data.optString("end_times");
            info.data.group_id = data.optInt("group_id");
            info.data.shoucang = data.optInt("shoucang");
            info.data.baoming = data.optInt("baoming");
            info.data.qiandao = data.optInt("qiandao");
            // userInfo is an object nested inside data, not at the top level.
            JSONObject userInfo = data.optJSONObject("userInfo");
            info.data.userInfo.user_id = userInfo.optInt("user_id");
            info.data.userInfo.sex = userInfo.optInt("sex");
            info.data.userInfo.age = userInfo.optInt("age");
            info.data.userInfo.invisible = userInfo.optInt("invisible");
            info.data.userInfo.nickname = userInfo.optString("nickname");
            info.data.userInfo.avatar = "http://203.0.113.10/" + userInfo.optString("avatar");
            // Each element of the flag array becomes one Flag, in order; an empty array leaves
            // flags empty.
            JSONArray flags = data.optJSONArray("flag");
            for (int i = 0; i < flags.length(); i++) {
                JSONObject flagItem = flags.optJSONObject(i);
                Flag flag = new Flag();
                flag.type = flagItem.optInt("type");
                flag.content = flagItem.optString("content");
                info.data.flags.add(flag);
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
        /**
         * Preallocated so the parser can assign into it without creating it first.
         */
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
