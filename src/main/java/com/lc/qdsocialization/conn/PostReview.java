/*
 * Fetches one page of items under review for the stored user, filtered by status and location,
 * into Info, Data and one Datas per entry. Each Datas collects one DynamicUserSign for each
 * element of its UserSign array and one HeadPortrait for its poster. Only a code of 200 builds
 * this tree, and any other reply yields null.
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

@HttpInlet("User/review")
public class PostReview extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String status;
    public String longitude;
    public String latitude;
    @HttpGet
    public int page;

    public PostReview(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            // Paging counters default to 0 when absent, as optInt does for missing keys.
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
                datas.title = object.optString("title");
                // This cover and the poster avatar below get the same fixed host prefix, which
                // turns a relative path into a full address.
                datas.cover = "http://203.0.113.10/" + object.optString("cover");
                datas.start_time = object.optString("start_time");
                datas.end_time = object.optString("end_time");
                datas.address = object.optString("address");
                // optInt truncates a fractional distance, so 3.9 becomes 3.
                datas.distance = object.optInt("distance");
                JSONArray userSigns = object.optJSONArray("UserSign");
                // The null check sits in the loop condition, so an entry without UserSign gets an
                // empty list instead of an error. With three signs, three DynamicUserSign objects
                // are added in reply order.
                for (int j = 0; userSigns != null && j < userSigns.length(); j++) {
                    JSONObject userSign = userSigns.optJSONObject(j);
                    DynamicUserSign dynamicUserSign = new DynamicUserSign();
                    // Only read is taken from each sign, and a missing read becomes 0.
                    dynamicUserSign.read = userSign.optInt("read");
                    datas.dynamicUserSigns.add(dynamicUserSign);
                }
                JSONObject headPortrait = object.optJSONObject("HeadPortrait");
                datas.userInfo.avatar = "http://203.0.113.10/" + headPortrait.optString("avatar");
                datas.userInfo.user_id = headPortrait.optInt("user_id");
                // Entries keep the server's order in datases.
                info.data.datases.add(datas);
            }
        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class DynamicUserSign {
        public int read;
    }

    public class Data {
        public List<Datas> datases = new ArrayList<>();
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
        public String address;
        public int distance;
        public List<DynamicUserSign> dynamicUserSigns = new ArrayList<>();
        public HeadPortrait userInfo = new HeadPortrait();
    }

    public class HeadPortrait {
        public String avatar;
        public int user_id;
    }
}
