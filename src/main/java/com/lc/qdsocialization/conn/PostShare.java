/*
 * Shares share_id for the stored user with a title, two description lines and a store name. It
 * returns the server message on code 200 and null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/share")
public class PostShare extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String share_id;
    public String title; //标题
    public String desc1; //描述1
    public String desc2; //描述2
    public String storeName; //门店名

    public PostShare(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        // TOAST is assigned before the code check, so a failure message reaches it too.
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
