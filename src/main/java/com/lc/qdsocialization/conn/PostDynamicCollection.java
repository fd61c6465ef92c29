/*
 * Sends a collect request for one dynamic_id on behalf of the stored user. Code 200 returns the
 * server message as the result, other codes return null, and TOAST is filled first in both cases.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/collection")
public class PostDynamicCollection extends BaseAsyPost {
    public String dynamic_id;
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostDynamicCollection(AsyCallBack callBack) {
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
