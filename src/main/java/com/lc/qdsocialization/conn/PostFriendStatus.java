/*
 * Request carrying the stored user id and a friend_status value; the parser maps code 200 to TOAST
 * and every other code to null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/friend_status")
public class PostFriendStatus extends BaseAsyPost<Object>{
    public String user_id = BaseApplication.basePreferences.readUid();
    public String friend_status;

    public PostFriendStatus(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        int code = t.optInt("code");
        // TOAST is not assigned in this parser, so on code 200 the value returned is whatever
        // TOAST already holds.
        return code==200?TOAST:null;
    }
}
