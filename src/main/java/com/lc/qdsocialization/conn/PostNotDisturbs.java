/*
 * Sends requestId and isMuted, both strings, with the stored user_id; parser copies the server
 * message into TOAST and returns it on code 200, otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/NotDisturbs")
public class PostNotDisturbs extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String requestId;
    public String isMuted;

    public PostNotDisturbs(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200){
            return TOAST;
        }
        return null;
    }

}
