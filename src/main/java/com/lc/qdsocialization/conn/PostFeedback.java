/*
 * Feedback request: the user id is read from stored preferences at construction, and content and
 * tel are filled by the caller. The parser returns the response message on code 200 and null on
 * any other code.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/feedback")
public class PostFeedback extends BaseAsyPost<Object>{

    /**
     * Read once when the object is built, so an instance made before a login change keeps the old
     * id.
     */
    public String user_id = BaseApplication.basePreferences.readUid();

    public String content;
    public String tel;


    public PostFeedback(AsyCallBack<Object> back) {
        super(back);

    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
       // The message is kept in TOAST before the code check, so it is available on failure as
       // well.
       TOAST=t.optString("message");
        int code = t.optInt("code");
        return code==200?TOAST:null;
    }
}
