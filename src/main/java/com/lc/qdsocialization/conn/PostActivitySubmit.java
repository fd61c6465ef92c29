/*
 * Raw-typed request for editing an activity. The public fields describe the change, and the parser
 * returns the server message as the result on code 200 and null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * Edits a published activity: style "1" changes only the enrollment limit, style "2" replaces
 * the cover and the detail rows (json). Returns the message on code 200, otherwise null.
 */
@HttpInlet("Activity/activitySubmit")
public class PostActivitySubmit extends BaseAsyPost {
    /**
     * Captured at construction from the stored uid.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;
    public String cover;
    public String json;
    public String style;
    public String enrollment;

    public PostActivitySubmit(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        // The same message is both stored in TOAST and returned as the success result.
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
