/*
 * Posts to Dynamic/leave with a user_id read from stored preferences when the object is built, and
 * with message_id and group_id set by the caller; parser keeps the server message in TOAST.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/leave")
public class PostLeave extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String message_id;
    public String group_id;

    public PostLeave(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        // optInt gives 0 when code is absent, so a missing code returns null while TOAST still
        // holds any message.
        if (t.optInt("code") == 200){
            return TOAST;
        }
        return null;
    }

}
