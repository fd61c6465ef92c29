/*
 * Looks up users by nickname and returns an Info whose datas list holds the nickname of each match
 * and its avatar with a fixed host prefix, in reply order. It records no message in TOAST and
 * reads no user id.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Message/searchML")
public class PostSearchML extends BaseAsyPost {
    public String nickname;

    public PostSearchML(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            // Only a code of 200 builds Info. Every other code returns null, and an empty array
            // gives an Info with an empty list.
            JSONArray array = t.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Data data = new Data();
                data.avatar = "http://203.0.113.10/" + object.optString("avatar");
                data.nickname = object.optString("nickname");
                info.datas.add(data);
            }
        }
        return info;
    }

    public class Info {
        public List<Data> datas = new ArrayList<>();
    }

    public class Data {
        public String avatar;
        public String nickname;
    }
}
