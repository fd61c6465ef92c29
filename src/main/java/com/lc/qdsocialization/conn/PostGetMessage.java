/*
 * Asks for the stored user's message status and returns it as an int in Info.data. The result is
 * null unless the response code is 200.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/getMessage")
public class PostGetMessage extends BaseAsyPost<PostGetMessage.Info> {

    /**
     * Read from preferences when the object is constructed, not when the request is sent.
     */
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostGetMessage(AsyCallBack<PostGetMessage.Info> back) {
        super(back);
    }

    @Override
    protected PostGetMessage.Info parser(JSONObject t) throws Exception {
        int code = t.optInt("code");
        Info info = null;
        if(code ==200 ){
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            // optInt gives 0 if message_status is missing, the same as a real 0 from the server.
            info.data.message_status = jsonObject.optInt("message_status");
        }
        // null signals a failed code, as distinct from a status of 0.
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public int message_status;
    }
}
