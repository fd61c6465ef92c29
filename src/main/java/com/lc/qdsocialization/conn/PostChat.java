/*
 * Requests chat details for a user and attention_id pair. On 200 it fills two parallel records,
 * data and item, from the top-level objects of the same names, and both get the host-prefixed
 * avatar. TOAST is set only on failure, when null is returned.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/chat")
public class PostChat extends BaseAsyPost {
    /**
     * Not prefilled from preferences; the caller must set it.
     */
    public String user_id;
    public String attention_id;

    public PostChat(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info=new Info();
            JSONObject data=object.optJSONObject("data");
            info.data.user_id=data.optInt("user_id");
            info.data.attention_id=data.optInt("attention_id");
            info.data.nickname=data.optString("nickname");
            // Example: an avatar of "u/1.png" becomes the fixed host followed by "u/1.png".
            info.data.avatar="http://203.0.113.10/"+data.optString("avatar");
            info.data.alias=data.optString("alias");
            // item is read from the top-level response, beside data rather than inside it, and
            // both must be present for parsing to finish.
            JSONObject item=object.optJSONObject("item");
            info.item.user_id=item.optInt("user_id");
            info.item.attention_id=item.optInt("attention_id");
            info.item.nickname=item.optString("nickname");
            info.item.avatar="http://203.0.113.10/"+item.optString("avatar");
            info.item.alias=item.optString("alias");
            return info;
        }else {
            TOAST=object.optString("message");
        }
        return null;
    }

    public class Info{
        public Data data=new Data();
        public Item item=new Item();
    }

    public class Data{
        public int user_id;
        public int attention_id;
        public String nickname;
        public String avatar;
        public String alias;
    }

    /**
     * Same shape as Data, kept as a separate type.
     */
    public class Item{
        public int user_id;
        public int attention_id;
        public String nickname;
        public String avatar;
        public String alias;
    }
}
