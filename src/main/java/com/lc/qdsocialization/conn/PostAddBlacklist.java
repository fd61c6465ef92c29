/*
 * Adds attention_id to the current user's blacklist. The parser hands back the server message as
 * the success result, or null when code is not 200.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * Puts attention_id on the user's blacklist (blacklist "2").
 * Returns the message on code 200, otherwise null.
 */
@HttpInlet("Message/addBlacklist")
public class PostAddBlacklist extends BaseAsyPost {
    /**
     * Taken from the stored preferences when the object is built.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String attention_id;
    public String blacklist;

    public PostAddBlacklist(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
