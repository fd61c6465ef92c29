/*
 * Join request carrying the stored user id and a caller-set group_id. The parser stores the
 * message in TOAST and returns it on code 200, or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/join")
public class PostJoin extends BaseAsyPost<Object> {

    public PostJoin(AsyCallBack<Object> back) {
        super(back);
    }

    public String user_id = BaseApplication.basePreferences.readUid();
    public String group_id;

    @Override
    protected Object parser(JSONObject t) throws Exception {
        // Assigned before the code check so the failure text is also kept in TOAST.
        TOAST = t.optString("message");
        int code = t.optInt("code");
        return code == 200 ? TOAST : null;
    }
}
