/*
 * Loads the members of group_id and returns them with the group's dynamic_id and qunzhu values.
 * The data object of the reply carries those two integers plus its own inner data array. Each
 * element of that array becomes one Datas with user_id, group_id, nickname and avatar. Any code
 * other than 200 returns null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Dynamic/selects")
public class PostSelects extends BaseAsyPost {
    public String group_id;
    public PostSelects(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            info.data.dynamic_id = jsonObject.optInt("dynamic_id");
            info.data.qunzhu = jsonObject.optInt("qunzhu");
            // The inner array has the same name, data, as its parent object, so it is looked up on
            // jsonObject, not on t.
            JSONArray array = jsonObject.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Datas datas = new Datas();
                datas.user_id = object.optInt("user_id");
                datas.group_id = object.optInt("group_id");
                datas.nickname = object.optString("nickname");
                // Each avatar gets the fixed host prefix to make a full address.
                datas.avatar = "http://203.0.113.10/" + object.optString("avatar");
                info.data.datas.add(datas);
            }
        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public int dynamic_id;
        public int qunzhu;
        public List<Datas> datas = new ArrayList<>();
    }

    public class Datas {
        public int user_id;
        public int group_id;
        public String nickname;
        public String avatar;
    }
}
