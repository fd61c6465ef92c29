/*
 * Reads a group's announcement text and its retain flag for a caller-set group_id. On code 200
 * both values are copied into Info.data; otherwise the result is null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/getAnnouncement")
public class PostGetAnnouncement extends BaseAsyPost<PostGetAnnouncement.Info>{

    public String group_id;

    public PostGetAnnouncement(AsyCallBack<PostGetAnnouncement.Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if(code == 200){
            info = new Info();

                // The two values come from the nested "data" object, not from the top level of the
                // response.
                JSONObject jsonObject = t.optJSONObject("data");
                info.data.announcement = jsonObject.optString("announcement");
                // optInt gives 0 when retain is absent, which cannot be told apart from a real 0.
                info.data.retain=jsonObject.optInt("retain");

        }

        return info;
    }

    public class Info {
        public Data data=new Data();
    }


    public class Data{
        public String announcement;
        public int retain;
    }
}
