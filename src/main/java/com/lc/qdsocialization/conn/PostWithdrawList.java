/*
 * Pages through withdrawal records for user_id. When the string code is "200", parser reads
 * distribution_money, the paging counters and one WithdrawList per array element; otherwise it
 * returns null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Withdraw/withdraw_list")
public class PostWithdrawList extends BaseAsyPost {
    public PostWithdrawList(AsyCallBack callBack) {
        super(callBack);
    }

    public String user_id;
    public int page;

    @Override
    protected WithdrawInfo parser(JSONObject jsonObject) throws Exception {
        WithdrawInfo info = null;
        // String comparison, as in PostSkinList: a numeric 200 still matches, and a missing code
        // gives "" rather than throwing.
        if (jsonObject.optString("code").equals("200")) {
            info = new WithdrawInfo();
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Read from the top-level reply, not from the "data" object like the counters below.
            info.distribution_money = jsonObject.optString("distribution_money");
            info.total = jsonData.optInt("total");
            info.per_page = jsonData.optInt("per_page");
            info.current_page = jsonData.optInt("current_page");
            info.last_page = jsonData.optInt("last_page");
            JSONArray arrayData = jsonData.optJSONArray("data");
            // A reply without the array still returns info, with an empty withdrawList.
            if (arrayData != null) {
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject objectWithdraw = arrayData.optJSONObject(i);
                    WithdrawList list = new WithdrawList();
                    list.id = objectWithdraw.optString("id");
                    list.money = objectWithdraw.optString("money");
                    list.create_time = objectWithdraw.optString("create_time");
                    // status is kept as the string the server sends.
                    list.status = objectWithdraw.optString("status");

                    info.withdrawList.add(list);
                }
            }
        }
        return info;
    }

    public static class WithdrawInfo {

        public String distribution_money;
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        public List<WithdrawList> withdrawList = new ArrayList<>();
    }

    public static class WithdrawList {
        public String id;
        public String user_id;
        public String money;
        public String create_time;
        public String status;
    }
}
