/*
 * Accepts attention_id's pending friend request for the current user, returning the server message
 * as the result on code 200 and null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * Accepts the friend request from attention_id.
 * Returns the message on code 200, otherwise null.
 */
@HttpInlet("Message/addFriendsYes")
public class PostAddFriendsYes extends BaseAsyPost {
    /**
     * Captured once from the stored preferences when the object is created.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String attention_id;

    public PostAddFriendsYes(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
