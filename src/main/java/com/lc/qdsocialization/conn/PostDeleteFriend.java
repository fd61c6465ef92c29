/*
 * Removes a friend relation for the stored user by attention_id. It returns the message on 200 and
 * null otherwise; the message is stored in TOAST before the code is checked.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/deleteFriend")
public class PostDeleteFriend extends BaseAsyPost {
    /**
     * Read once, when the request is built.
     */
    public String user_id= BaseApplication.basePreferences.readUid();
    public String attention_id;

    public PostDeleteFriend(AsyCallBack callBack) {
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
