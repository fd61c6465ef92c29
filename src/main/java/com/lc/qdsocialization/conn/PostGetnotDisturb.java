/*
 * Reads a group's do-not-disturb state for the stored user and a caller-set group_id. On code 200,
 * ope and, when present, a nested retain value are copied into Info.data, and any other code gives
 * null. Data always holds a Retain object, so callers can read retain.retain without a null check.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/getnotDisturb")
public class PostGetnotDisturb extends BaseAsyPost<PostGetnotDisturb.Info> {

    public String group_id;
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostGetnotDisturb(AsyCallBack<PostGetnotDisturb.Info> back) {
        super(back);
    }

    /**
     * ope is always read. The nested retain object is read only when its key gives a non-empty
     * string and holds an object.
     */
    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.ope = data.optInt("ope");
            // optString of an object value gives its JSON text, so a present object passes this
            // check, while a missing key gives an empty string and is skipped.
            String retain = data.optString("retain");
            if (!retain.equals("")) {
                // If retain is a plain value such as 5, the string check passes but optJSONObject
                // returns null, and retain.retain stays 0.
                JSONObject jsonObject = data.optJSONObject("retain");
                if (jsonObject != null)
                    info.data.retain.retain = jsonObject.optInt("retain");

            }

        }

        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        /**
         * Built in advance so that retain.retain reads 0 whenever the nested object is absent or
         * not an object.
         */
        public Retain retain = new Retain();
        public int ope;
    }

    public class Retain {
        public int retain;
    }
}
