/*
 * Fetches the editable detail rows of one activity (dynamic_id) for the current user and turns
 * data.flags into Flag objects in server order. Each row keeps its integer type, and only picture
 * rows have their content changed.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an activity's detail rows for editing. Picture rows (type 1) get the same host prefix the
 * edit screen gives freshly uploaded pictures.
 */
@HttpInlet("Activity/activityUpdateDetails")
public class PostActivityUpdateDetails extends BaseAsyPost<PostActivityUpdateDetails.Info> {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;

    public PostActivityUpdateDetails(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") != 200) {
            return null;
        }
        Info info = new Info();
        JSONArray flags = t.optJSONObject("data").optJSONArray("flags");
        for (int i = 0; flags != null && i < flags.length(); i++) {
            JSONObject object = flags.optJSONObject(i);
            Flag flag = new Flag();
            // optInt gives 0 for a missing type, so such a row is kept without a prefix.
            flag.type = object.optInt("type");
            // Only type 1 gets the prefix: content "a/b.jpg" becomes the fixed host followed by
            // "a/b.jpg". Every other type keeps its content unchanged.
            flag.content = flag.type == 1 ? "http://203.0.113.1:80/" + object.optString("content") : object.optString("content");
            info.data.flags.add(flag);
        }
        return info;
    }

    public static class Info {
        public Data data = new Data();
    }

    public static class Data {
        public List<Flag> flags = new ArrayList<>();
    }

    public static class Flag {
        public int type;
        public String content;
    }
}
