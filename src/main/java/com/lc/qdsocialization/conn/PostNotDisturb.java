/*
 * Sends group_id and ope with the stored user_id to Message/notDisturb; parser stores the server
 * message in TOAST and returns it only for code 200, so null means failure.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/notDisturb")
public class PostNotDisturb extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String group_id;
    public String ope;

    public PostNotDisturb(AsyCallBack back) {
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
