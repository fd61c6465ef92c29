/*
 * Sends the stored user id and an attention_id. On 200 it returns an Info carrying the blacklist
 * flag the server reports; other codes return null without touching TOAST.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/blacks")
public class PostBlacks extends BaseAsyPost {

    public String user_id= BaseApplication.basePreferences.readUid();
    public String attention_id;

    public PostBlacks(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info=new Info();
            JSONObject data=object.optJSONObject("data");
            // optInt gives 0 when the key is missing, so a real 0 cannot be told apart from an
            // absent value.
            info.data.blacklist=data.optInt("blacklist");
            return info;
        }
        return null;
    }

    public class Info{
        public Data data=new Data();
    }

    public class Data{
        public int blacklist;
    }
}
