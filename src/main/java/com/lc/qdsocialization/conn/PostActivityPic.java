/*
 * Request that uploads the files in pic_url for the current user. On code 200 it returns the paths
 * the server assigned, one string per entry of data.pic_urls, and otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads activity pictures; data.pic_urls gives their relative paths in upload order.
 */
@HttpInlet("Activity/activityPic")
public class PostActivityPic extends BaseAsyPost<PostActivityPic.Info> {
    /**
     * Read once, when the request object is built, so a later change of the stored uid does not
     * reach an existing instance.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public List<File> pic_url = new ArrayList<>();

    public PostActivityPic(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") != 200) {
            return null;
        }
        Info info = new Info();
        // Paths are stored exactly as returned, and no host is put in front of them here.
        JSONArray urls = t.optJSONObject("data").optJSONArray("pic_urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            info.data.pic_urls.add(urls.optString(i));
        }
        return info;
    }

    public static class Info {
        public Data data = new Data();
    }

    public static class Data {
        public List<String> pic_urls = new ArrayList<>();
    }
}
