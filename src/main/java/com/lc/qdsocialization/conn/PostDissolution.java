/*
 * Sends the stored user id with a group_id and message_id to Dynamic/dissolution. The parsed
 * result is the server message on code 200 and null otherwise, and TOAST holds the message after
 * either outcome.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/dissolution")
public class PostDissolution extends BaseAsyPost {

    /**
     * Read from preferences at construction.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String group_id;
    public String message_id;

    public PostDissolution(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");
        if (object.optInt("code") == 200) {
            return TOAST;
        }
        return null;
    }
}
