/*
 * Sends message_status with the stored user_id to Sundry/message; parser copies the server message
 * into TOAST and returns it on code 200, otherwise null, so a non-null result marks success.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/message")
public class PostMessage extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String message_status;

    public PostMessage(AsyCallBack back) {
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
