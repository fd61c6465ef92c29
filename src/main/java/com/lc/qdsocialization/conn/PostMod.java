/*
 * Sends phone, password and code with the stored user_id to Auth/mod; parser keeps the server
 * message in TOAST and returns it only for code 200, otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Auth/mod")
public class PostMod extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String phone;
    public String password;
    public String code;

    public PostMod(AsyCallBack back) {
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
