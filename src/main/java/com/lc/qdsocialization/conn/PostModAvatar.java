/*
 * Avatar change request whose user_id is set by the caller rather than read from preferences, sent
 * along with a File; parser returns the server message on code 200, otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

@HttpInlet("User/modAvatar")
public class PostModAvatar extends BaseAsyPost {
    public String user_id;
    public File avatar;

    public PostModAvatar(AsyCallBack back) {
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
