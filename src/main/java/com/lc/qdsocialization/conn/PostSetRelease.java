/*
 * Publishes a new item with its title, cover, times, place and flags, and returns an Info with the
 * new dynamic_id and group details. Every request value is a string, coordinates and flags
 * included, and only user_id is prefilled.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;
import com.fenrilio.helper.http.note.HttpTimeout;

import org.json.JSONObject;

@HttpInlet("Dynamic/setRelease")
@HttpTimeout(connect = 3000, read = 3000, write = 3000)
public class PostSetRelease extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String json;
    public String title;
    public String cover;
    public String start_time;
    public String end_time;
    public String enrollment;
    public String anonymous;
    public String address;
    public String longitude;
    public String latitude;
    public String type;
    public String isstatus;

    public PostSetRelease(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        // An Info is returned for every reply, whatever its code. The code is kept as text in
        // info.code for the caller to test.
        Info info = new Info();
        info.code = t.optString("code");
        info.dynamic_id = t.optString("dynamic_id");
        info.group_id = t.optString("group_id");
        info.group_title = t.optString("group_title");
        // A missing group_cover still yields the host prefix alone.
        info.group_cover = "http://203.0.113.10/" + t.optString("group_cover");
        info.first = t.optInt("first");
        TOAST = t.optString("message");
        return info;
    }

    public class Info {
        public String code;
        public String dynamic_id;
        public String group_id;
        public String group_title;
        public String group_cover;
        public int first;
    }
}
