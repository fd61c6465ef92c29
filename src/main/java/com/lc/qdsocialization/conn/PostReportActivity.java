/*
 * Files a report with content text against dynamic_id for the stored user. It stores the reply
 * message in TOAST and returns it on code 200, or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Report/activity")
public class PostReportActivity extends BaseAsyPost {
    /**
     * This value is read from preferences once, when the object is built.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;
    public String content;// 内容
    public PostReportActivity(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
