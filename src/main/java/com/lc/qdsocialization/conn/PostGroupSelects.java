/*
 * Reads a group's title and cover for a caller-set group_id. On code 200 both are copied from
 * "data", with the cover prefixed by a fixed host; any other code gives null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Group/selects")
public class PostGroupSelects extends BaseAsyPost<PostGroupSelects.Info> {

    public PostGroupSelects(AsyCallBack<PostGroupSelects.Info> back) {
        super(back);
    }

    public String group_id;

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.title = data.optString("title");
            // An empty cover path still yields the bare prefix, so cover is never an empty string.
            info.data.cover = "http://203.0.113.10/" + data.optString("cover");
        }

        // A null result marks a failed code, as distinct from an empty title.
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public String title;
        public String cover;
    }
}
