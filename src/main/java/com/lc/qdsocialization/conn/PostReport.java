/*
 * Submits a report about service_id with content, replenish text and the image files in pic_url.
 * It returns the server message when code is 200 and null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@HttpInlet("Message/Report")
public class PostReport extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public List<File> pic_url = new ArrayList<>();
    public String service_id;
    public String content;
    public String replenish;

    public PostReport(AsyCallBack back) {
        super(back);
    }

    // list entries are sent under their index as key
    @Override
    protected String fieldKey(String fieldName, int num) {
        return num + "";
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        // TOAST takes the message on every reply, so it is set even when the result is null.
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
