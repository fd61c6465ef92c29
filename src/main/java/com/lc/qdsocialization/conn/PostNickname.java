/*
 * Requests Message/nickname for the stored user_id. On code 200 it returns an Info with the avatar
 * as a full URL and the nickname; other codes give null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/nickname")
public class PostNickname extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostNickname(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            // A fixed server base is prepended, so an absent avatar gives the base alone rather
            // than an empty string.
            info.data.avatar = "http://203.0.113.1/" + data.optString("avatar");
            info.data.nickname = data.optString("nickname");
        }
        return info;
    }

    public class Info{
        public Data data = new Data();
    }

    public class Data{
        public String avatar;
        public String nickname;
    }
}
