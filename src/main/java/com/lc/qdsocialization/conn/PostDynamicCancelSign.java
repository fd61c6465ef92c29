/*
 * Posts a dynamic_id with the stored user id to Dynamic/cancelSign, the same path and fields as
 * PostCancelSign. It returns the message on code 200 and null on other codes, and keeps the
 * message in TOAST.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/cancelSign")
public class PostDynamicCancelSign extends BaseAsyPost {
    public String dynamic_id;
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostDynamicCancelSign(AsyCallBack callBack) {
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
