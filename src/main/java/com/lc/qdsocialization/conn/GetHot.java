/*
 * Parses the hot-city response into a plain list of city strings, in the order the server sends
 * them. A code other than 200 yields null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot city names for the city picker. Returns null unless code is 200.
 */
@HttpInlet("Sundry/hot")
public class GetHot extends BaseAsyPost<GetHot.Info> {

    public GetHot(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        // The message is kept even when the code is not 200.
        TOAST = t.optString("message");
        if (t.optInt("code") != 200) {
            return null;
        }
        Info info = new Info();
        // A missing city array gives an empty list rather than null.
        JSONArray city = t.optJSONObject("data").optJSONArray("city");
        for (int i = 0; city != null && i < city.length(); i++) {
            info.city.add(city.optString(i));
        }
        return info;
    }

    public static class Info {
        public List<String> city = new ArrayList<>();
    }
}
