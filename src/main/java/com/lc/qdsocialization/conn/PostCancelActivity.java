/*
 * Posts a dynamic_id to cancel an activity and returns the server message on code 200, else null.
 * Unlike most requests here, it sends no user_id field.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Activity/cancelActivity")
public class PostCancelActivity extends BaseAsyPost {

    public String dynamic_id;

    public PostCancelActivity(AsyCallBack callBack) {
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
