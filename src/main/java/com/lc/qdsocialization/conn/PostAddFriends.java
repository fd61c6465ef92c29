/*
 * Sends a friend request from the current user to attention_id, with verification as the note.
 * Success yields the server message, and any other code yields null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * Sends a friend request to attention_id with an optional verification text.
 * Returns the message on code 200, otherwise null.
 */
@HttpInlet("Message/addFriends")
public class PostAddFriends extends BaseAsyPost {
    /**
     * Captured once from the stored preferences at construction.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String attention_id;
    /**
     * Left null unless the caller assigns it.
     */
    public String verification;

    public PostAddFriends(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
