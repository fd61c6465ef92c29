/*
 * Posts a status for one review identified by dynamic_id, user_id and message_id. None of the four
 * fields is prefilled, and the reply message is returned on code 200.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("User/reviewStatus")
public class PostReviewStatus extends BaseAsyPost {
    public String dynamic_id;
    public String user_id;
    public String message_id;
    public String status;
    public PostReviewStatus(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        return t.optInt("code") == 200 ? TOAST : null;
    }
}
