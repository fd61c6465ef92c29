/*
 * Lists the people signed up for one dynamic_id. For code 200, parser maps each element of the
 * top-level "data" array to a Data holding user_id, nickname and a prefixed avatar. Other codes
 * give null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Dynamic/signPeople")
public class PostSignPeople extends BaseAsyPost{

    public PostSignPeople(AsyCallBack callBack) {
        super(callBack);
    }

    public String dynamic_id;

    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        Info info = null;
        if(jsonObject.optInt("code")==200){
            info = new Info();
            // Here "data" is the array itself, with no paging counters around it.
            JSONArray jsonDatas = jsonObject.optJSONArray("data");
            JSONObject objectDatas_more;
            Data datas;
            for(int i = 0; i < jsonDatas.length(); i++){
                objectDatas_more = jsonDatas.optJSONObject(i);
                datas = new Data();
                datas.user_id = objectDatas_more.optInt("user_id");
                datas.nickname = objectDatas_more.optString("nickname");
                // A missing avatar becomes "" and so gives just the host prefix.
                datas.avatar = "http://203.0.113.10/" + objectDatas_more.optString("avatar");
                info.datas.add(datas);
            }
        }
        return info;
    }

    public class Info{
        public List<Data> datas = new ArrayList<>();
    }

    public class Data{
        public int user_id;
        public String nickname;
        public String avatar;
    }

}
