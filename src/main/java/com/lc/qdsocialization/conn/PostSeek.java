/*
 * Sends phone, password and code in one request and returns the server message on code 200, or
 * null otherwise. TOAST holds the message in both cases.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Auth/seek")
public class PostSeek extends BaseAsyPost {
    public String phone;
    public String password;
    public String code;

    public PostSeek(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
