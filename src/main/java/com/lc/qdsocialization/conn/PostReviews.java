/*
 * Fetches one page of review entries for dynamic_id and status, sent with the stored user's id,
 * and parses them into Info, Data and one Datas per entry. Data pairs the paging counters with the
 * list datases. The tree is built only when code is 200, and otherwise null is returned.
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

@HttpInlet("User/reviews")
public class PostReviews extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;
    public String status;
    @HttpGet
    public int page;

    public PostReviews(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            // The counters are copied as sent and none is computed here, so paging decisions rest
            // on the server's values, for example current_page 2 against last_page 5.
            info.data.total = jsonObject.optInt("total");
            info.data.per_page = jsonObject.optInt("per_page");
            info.data.current_page = jsonObject.optInt("current_page");
            info.data.last_page = jsonObject.optInt("last_page");
            JSONArray array = jsonObject.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                Datas datas = new Datas();
                JSONObject object = array.optJSONObject(i);
                // Ids are read as ints, so a missing id becomes 0.
                datas.user_id = object.optInt("user_id");
                datas.dynamic_id = object.optInt("dynamic_id");
                datas.status = object.optInt("status");
                datas.title = object.optString("title");
                datas.nickname = object.optString("nickname");
                // Only avatar gets the host prefix, and title and sign are kept as sent.
                datas.avatar ="http://203.0.113.10/" + object.optString("avatar");
                datas.sign = object.optString("sign");
                info.data.datases.add(datas);
            }
        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public List<Datas> datases = new ArrayList<>();
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
    }

    public class Datas {
        public int user_id;
        public int dynamic_id;
        public int status;
        public String title;
        public String nickname;
        public String avatar;
        public String sign;
    }
}
