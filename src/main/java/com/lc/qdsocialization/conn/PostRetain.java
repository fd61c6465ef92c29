/*
 * Sends the retain value for group_id on behalf of the stored user and returns the server message
 * on code 200. Any other code returns null, while TOAST still holds the message.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/retain")
public class PostRetain extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String group_id;
    public String retain;

    public PostRetain(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
