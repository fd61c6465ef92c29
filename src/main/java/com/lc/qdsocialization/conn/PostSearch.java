/*
 * Searches for users related to user_id and returns an Info whose datas list holds the id,
 * nickname and full avatar address of each match. The message is copied into TOAST before the code
 * check, so it is there even when the result is null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Message/search")
public class PostSearch extends BaseAsyPost {
    public String user_id;
    public PostSearch(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            // Here data is an array at the top level, not a paged object, so the reply carries no
            // counters.
            JSONArray array = t.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Data data = new Data();
                data.user_id = object.optInt("user_id");
                data.nickname = object.optString("nickname");
                data.avatar = "http://203.0.113.10/" + object.optString("avatar");
                info.datas.add(data);
            }
        }
        return info;
    }

    public class Info {
        public List<Data> datas = new ArrayList<>();
    }

    public class Data {
        public int user_id;
        public String nickname;
        public String avatar;
    }
}
