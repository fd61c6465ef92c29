/*
 * Reports share_status for the request identified by requestId on behalf of the stored user. The
 * server message goes to TOAST and is returned only when code is 200.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/shareStatus")
public class PostShareStatus extends BaseAsyPost{
    public String user_id = BaseApplication.basePreferences.readUid();
    public String requestId;
    public String share_status;

    public PostShareStatus(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
