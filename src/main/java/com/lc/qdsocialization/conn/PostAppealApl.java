/*
 * Submits an appeal with a phone number and content for the stored user. The parser keeps the
 * server message in TOAST for every response and returns it only when code is 200.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Appeal/apl")
public class PostAppealApl extends BaseAsyPost {
    /**
     * Captured from preferences at construction, not at send time.
     */
    public String user_id= BaseApplication.basePreferences.readUid();
    public String phone;
    public String content;

    public PostAppealApl(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");
        if (object.optInt("code") == 200) {
            return TOAST;
        }
        return null;
    }
}
