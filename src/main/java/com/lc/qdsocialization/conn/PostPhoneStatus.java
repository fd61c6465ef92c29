/*
 * Sends phone_status with the stored user_id; parser ignores the reply's message and returns the
 * existing TOAST value on code 200, or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/phone_status")
public class PostPhoneStatus extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String phone_status;


    public PostPhoneStatus(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {

        if (t.optInt("code") == 200){
            return TOAST;
        }
        return null;
    }

}
