/*
 * Sends the stored user id and returns the response's "data" value as a string in Info when code
 * is 200, or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/judge")
public class PostJudge extends BaseAsyPost<PostJudge.Info>{
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostJudge(AsyCallBack<PostJudge.Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if(code ==200){
            info = new Info();
            // optString turns a number or object under "data" into its text form, and a missing
            // key into an empty string.
            info.data = t.optString("data");
        }
        return info;
    }

    public class Info {
        /**
         * Raw text; callers parse it themselves if they need a number or structure.
         */
        public String data;
    }
}
