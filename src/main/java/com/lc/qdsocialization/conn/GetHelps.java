/*
 * Turns the help-centre response into a list of categories, each holding its title and content
 * entries in server order. The parser records the message, gives up unless code is 200, and then
 * walks data and each category's helpcenters array.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Help-centre entries grouped by category. Returns null unless code is 200.
 */
@HttpInlet("Sundry/helps")
public class GetHelps extends BaseAsyPost<GetHelps.Info> {

    public GetHelps(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        // Stored before the code check, so the server message is kept on failures too.
        TOAST = t.optString("message");
        if (t.optInt("code") != 200) {
            return null;
        }
        Info info = new Info();
        JSONArray data = t.optJSONArray("data");
        // A missing data array leaves datas empty instead of failing.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            Data item = new Data();
            item.category = object.optString("category");
            JSONArray helps = object.optJSONArray("helpcenters");
            // A category without a helpcenters array is still added, with an empty list.
            for (int j = 0; helps != null && j < helps.length(); j++) {
                Helpcenter helpcenter = new Helpcenter();
                helpcenter.title = helps.optJSONObject(j).optString("title");
                helpcenter.content = helps.optJSONObject(j).optString("content");
                item.helpcenters.add(helpcenter);
            }
            info.datas.add(item);
        }
        return info;
    }

    public static class Info {
        public List<Data> datas = new ArrayList<>();
    }

    public static class Data {
        public String category;
        public List<Helpcenter> helpcenters = new ArrayList<>();
    }

    public static class Helpcenter {
        public String title;
        public String content;
    }
}
