/*
 * Posts only the stored user id to Dynamic/before. The parsed result is the server's message when
 * code equals 200 and null otherwise, with TOAST set either way.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/before")
public class PostBefore extends BaseAsyPost {

    /**
     * Evaluated when the object is constructed.
     */
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostBefore(AsyCallBack callBack) {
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
