/*
 * Cancels the stored user's sign-up for one dynamic_id. On code 200 the server's message is
 * returned; on any other code null is returned, while the same message stays in TOAST.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/cancelSign")
public class PostCancelSign extends BaseAsyPost {
    public String dynamic_id;
    /**
     * Fixed at construction, not re-read per send.
     */
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostCancelSign(AsyCallBack callBack) {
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
