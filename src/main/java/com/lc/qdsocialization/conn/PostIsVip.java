/*
 * Asks whether a caller-set user is a VIP and returns the top-level vip value as a string on code
 * "200", or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("User/is_vip")
public class PostIsVip extends BaseAsyPost<PostIsVip.IsVipInfo> {
    public String user_id;

    public PostIsVip(AsyCallBack<IsVipInfo> back) {
        super(back);
    }

    @Override
    protected IsVipInfo parser(JSONObject t) throws Exception {


        // Compared as a string, so a numeric 200 and the text "200" both match.
        if (t.optString("code").equals("200")) {
            IsVipInfo info = new IsVipInfo();
            // vip is read from the top level of the response, not from a "data" object.
            info.vip = t.optString("vip");
            return info;
        }

        return null;
    }

    public static class IsVipInfo {

        public String vip;
    }
}
