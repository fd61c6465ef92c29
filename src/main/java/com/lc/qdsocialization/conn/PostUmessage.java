/*
 * Fetches messages of one message_type for the stored user. For code 200, parser maps each element
 * of the top-level "data" array to a Data; other codes give null. Info holds only that list, in
 * server order.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息
 */

@HttpInlet("Message/umessage")
public class PostUmessage extends BaseAsyPost {
    public PostUmessage(AsyCallBack asyCallBack) {
        super(asyCallBack);
    }

    public  String user_id = BaseApplication.basePreferences.readUid();
    public String message_type;
    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        Info info = null;
        JSONObject object;
        if(jsonObject.optInt("code")==200){
            info = new Info();
            JSONArray datas = jsonObject.optJSONArray("data");
            for(int i = 0; i < datas.length(); i++){
                object = datas.optJSONObject(i);
                Data data = new Data();
                // optInt turns a missing id or uid into 0 rather than failing.
                data.id = object.optInt("id");
                data.uid = object.optInt("uid");
               data.title = object.optString("title");
               data.content = object.optString("content");
               data.link = object.optString("link");
               data.create_time =  object.optString("create_time");
               // dynamic_id is a String here, while the sign requests hold it as an int, so
               // convert before comparing the two.
               data.dynamic_id = object.optString("dynamic_id");
               data.shenhe = object.optString("shenhe");
               info.datas.add(data);


            }
        }
        return info;
    }

    public class Info{
        public List<Data> datas = new ArrayList<>();
    }

    public class Data{
        public int id;
        public int uid;
        public String title;
        public String content;
        public String link;
        public String shenhe;
        public String dynamic_id;
        public String create_time;

    }
}
