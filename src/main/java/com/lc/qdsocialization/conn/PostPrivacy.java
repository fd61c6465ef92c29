/*
 * Reads the user's privacy settings. TOAST gets the server message first; then, on code 200, the
 * four integer flags in data are copied into Info, and otherwise null is returned.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/privacy")
public class PostPrivacy extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();


    public PostPrivacy(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            // Each flag uses optInt, so an absent or non-numeric flag becomes 0, which cannot be
            // told apart from a stored 0.
            info.data.friend_status = data.optInt("friend_status");
            info.data.typeId = data.optInt("typeId");
            info.data.phone_status = data.optInt("phone_status");
            info.data.nickname_status = data.optInt("nickname_status");
        }
        return info;
    }

    public class Info{
        public Data data = new Data();
    }

    public class Data{
        public int friend_status;
        public int typeId;
        public int phone_status;
        public int nickname_status;

    }
}
