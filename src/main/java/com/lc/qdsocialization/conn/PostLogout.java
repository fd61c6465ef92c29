/*
 * Logout request carrying the user_id read from stored preferences when the object is constructed;
 * parser stores the server message in TOAST and returns it only when code is 200, otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Auth/Logout")
public class PostLogout extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostLogout(AsyCallBack back) {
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
