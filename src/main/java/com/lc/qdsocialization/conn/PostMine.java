/*
 * Loads the current user's profile summary and copies the fields of the data object, plus its
 * nested message object, into one Info. The avatar path becomes a full URL through a fixed prefix,
 * and the other strings are kept as sent. Replies with a code other than 200 give null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("User/mine")
public class PostMine extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostMine(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info =null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.nickname = data.optString("nickname");
            info.data.avatar = "http://203.0.113.1/" + data.optString("avatar");
            info.data.image_drawing =data.optString("image_drawing");
            info.data.sign =data.optString("sign");
            info.data.consummate =data.optString("consummate");
            info.data.attendance =data.optString("attendance");
            // The numeric fields use optInt, so a missing or non-numeric user_id, shenhe or vip
            // becomes 0.
            info.data.user_id =data.optInt("user_id");
            info.data.shenhe =data.optInt("shenhe");
            info.data.vip =data.optInt("vip");
            JSONObject message = data.optJSONObject("message");
            info.data.message.read_status = message.optInt("read_status");
            info.data.message.create_time = message.optString("create_time");
        }
        return info;
    }

    public class Info{
        public Data data = new Data();
    }

    public class Data{
        public String nickname;
        public String avatar;
        public String image_drawing;
        public String sign;
        public String consummate;
        public String attendance;
        public int user_id;
        public int shenhe;
        public int vip;
        /**
         * Created eagerly so parser can assign read_status and create_time straight into it
         * without a null check.
         */
        public Message message = new Message();
    }

    public class Message{
        public int read_status;
        public String create_time;
    }
}
