/*
 * Sends an announcement text for a group on behalf of the stored user. On a 200 code it hands back
 * the server's message as the result; any other code yields null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/announcement")
public class PostAnnouncement extends BaseAsyPost {

    public String group_id;
    /**
     * Read once when the request object is built, so a request created before the stored uid
     * changes keeps the old value.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String announcement;

    public PostAnnouncement(AsyCallBack callBack) {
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
