/*
 * Pages through the skin list. parser compares code as the string "200". On a match it copies the
 * four paging counters and builds one SkinList per array element; otherwise it returns null. The
 * covariant SkinInfo return type lets callers skip a cast.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpGet;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Skin/skin_list")
public class PostSkinList extends BaseAsyPost {
    public PostSkinList(AsyCallBack callBack) {
        super(callBack);
    }

    /**
    * 展示分页
    **/
    @HttpGet
    public int page;

    @Override
    protected SkinInfo parser(JSONObject jsonObject) throws Exception {
        SkinInfo info = null;
        // optString turns a numeric 200 into "200" and a missing code into "", so the equals call
        // cannot throw and accepts both forms.
        if (jsonObject.optString("code").equals("200")) {
            info = new SkinInfo();
            JSONObject jsonData = jsonObject.optJSONObject("data");
            info.total = jsonData.optInt("total");
            info.per_page = jsonData.optInt("per_page");
            info.current_page = jsonData.optInt("current_page");
            info.last_page = jsonData.optInt("last_page");
            JSONArray arrayData = jsonData.optJSONArray("data");
            // If "data" has no array, skinList stays empty and a SkinInfo is still returned.
            if (arrayData != null) {
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject objectSkin = arrayData.optJSONObject(i);
                    SkinList list = new SkinList();
                    list.id = objectSkin.optString("id");
                    // picUrl is stored as sent, without the host prefix the sign requests add.
                    list.picUrl = objectSkin.optString("picUrl");
                    list.title = objectSkin.optString("title");
                    list.type = objectSkin.optString("type");

                    info.skinList.add(list);
                }
            }
        }
        return info;
    }

    /**
     * Static, so it can be created without a PostSkinList instance.
     */
    public static class SkinInfo {
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        public List<SkinList> skinList = new ArrayList<>();
    }

    public static class SkinList {
        public String id;
        public String title;
        public String type;
        public String picUrl;
    }
}
