/*
 * Sends the stored user id, a dynamic_id and an enroll value to User/closeActivity. It returns the
 * server message on code 200 and null otherwise, with TOAST filled from message in both cases.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("User/closeActivity")
public class PostCloseActivity  extends BaseAsyPost {
    /**
     * Read when the object is constructed.
     */
    public String user_id= BaseApplication.basePreferences.readUid();
    public String dynamic_id;
    public String enroll;

    public PostCloseActivity(AsyCallBack callBack) {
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
