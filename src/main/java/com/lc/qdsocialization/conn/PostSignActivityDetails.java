/*
 * Fetches sign-up details for one dynamic_id. For code 200, parser reads three counters from the
 * "item" object and turns each element of item's "data" array into a Data with its nested
 * user_info. Any other code returns null. Info wraps Item, which owns the list, so callers reach
 * entries through info.item.datas.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Dynamic/signActivityDetails")
public class PostSignActivityDetails extends BaseAsyPost{

    public PostSignActivityDetails(AsyCallBack callBack) {
        super(callBack);
    }

    public String dynamic_id;

    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        Info info = null;
        if(jsonObject.optInt("code")==200){
            info = new Info();
            // Everything here sits under "item", not under a top-level "data" as in the paged
            // requests.
            JSONObject jsonItem = jsonObject.optJSONObject("item");
            info.item.sign_user = jsonItem.optInt("sign_user");
            info.item.sign_activity = jsonItem.optInt("sign_activity");
            info.item.enrollment = jsonItem.optInt("enrollment");
            JSONArray jsonDatas = jsonItem.optJSONArray("data");
            JSONObject objectDatas_more;
            Data data;
            for(int i = 0; i < jsonDatas.length(); i++){
                objectDatas_more = jsonDatas.optJSONObject(i);
                data = new Data();
                data.dynamic_id = objectDatas_more.optInt("dynamic_id");
                data.user_id = objectDatas_more.optInt("user_id");
                data.isSign = objectDatas_more.optInt("isSign");
                JSONObject objectUserInfo = objectDatas_more.optJSONObject("user_info");
                // The avatar gets the host prefix, so a missing avatar becomes the bare prefix,
                // while nickname is copied as given.
                data.user_info.avatar = "http://203.0.113.10/" + objectUserInfo.optString("avatar");
                data.user_info.nickname = objectUserInfo.optString("nickname");
                info.item.datas.add(data);
            }
        }
        return info;
    }

    public class Info{
        public Item item = new Item();
    }

    public class Item{
        public int sign_user;
        public int sign_activity;
        public int enrollment;
        public List<Data> datas = new ArrayList<>();
    }

    public class Data{
        public int dynamic_id;
        public int user_id;
        public User_info user_info = new User_info();
        /**
         * Kept as the raw int; optInt gives 0 when the key is absent.
         */
        public int isSign;
    }

    public class User_info{
        public String avatar;
        public String nickname;
    }
}
