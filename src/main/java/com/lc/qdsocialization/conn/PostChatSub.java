/*
 * Posts to the same Message/chat path as PostChat but reads only the data object, skipping
 * attention_id and the item object. On 200 it returns an Info; otherwise it stores the message in
 * TOAST and returns null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/chat")
public class PostChatSub extends BaseAsyPost {
    /**
     * Left unset by default; the caller supplies both ids.
     */
    public String user_id;
    public String attention_id;

    public PostChatSub(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info=new Info();
            JSONObject data=object.optJSONObject("data");
            info.data.user_id=data.optInt("user_id");
            info.data.nickname=data.optString("nickname");
            info.data.avatar="http://203.0.113.10/"+data.optString("avatar");
            info.data.alias=data.optString("alias");
            return info;
        }else {
            TOAST=object.optString("message");
        }
        return null;
    }

    public class Info{
        public Data data=new Data();
    }

    public class Data{
        public int user_id;
        public String nickname;
        public String avatar;
        public String alias;
    }
}
