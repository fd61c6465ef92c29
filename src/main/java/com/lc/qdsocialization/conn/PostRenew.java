/*
 * Loads the recharge options for user_id together with the account's expiry time, nickname and
 * avatar, and returns them as a RenewInfo. user_id has no default here, unlike in the sibling
 * requests, so the caller must set it.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Recharge/lists")
public class PostRenew extends BaseAsyPost {
    public String user_id;

    public PostRenew(AsyCallBack back) {
        super(back);
    }

    @Override
    protected RenewInfo parser(JSONObject t) throws Exception {
        RenewInfo renewInfo = null;
        // code is compared as text, so both a numeric 200 and the string "200" pass, because
        // optString renders the number as "200".
        if (t.optString("code").equals("200")) {
            renewInfo = new RenewInfo();
            // These three values sit at the top level of the reply, beside data, not inside it.
            // avatar is kept as sent, with no host prefix.
            renewInfo.expire_time = t.optString("expire_time");
            renewInfo.nickname = t.optString("nickname");
            renewInfo.avatar = t.optString("avatar");
            JSONArray array = t.optJSONArray("data");
            // A missing data array leaves renewList empty instead of failing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    RenewList renewList = new RenewList();
                    renewList.id = object.optString("id");
                    renewList.month = object.optString("month");
                    renewList.biao_price = object.optString("biao_price");
                    renewList.price = object.optString("price");
                    renewList.create_time = object.optString("create_time");
                    renewInfo.renewList.add(renewList);
                }
            }
        }
        return renewInfo;
    }

    /**
     * These are static nested classes, so they can be created without a PostRenew instance.
     */
    public static class RenewInfo {
        public String expire_time;//到期时间
        public String nickname;
        public String avatar;
        public List<RenewList> renewList = new ArrayList<>();
    }

    public static class RenewList {
        public String id;
        public String month;
        public String biao_price;
        public String price;
        public String create_time;
    }
}
