/*
 * Sends a relation request and reduces the reply to the Integer 200 on success, or null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Relation/send")
public class PostRelationSend extends BaseAsyPost {
    /**
     * Here attention_id, not user_id, is prefilled from the stored uid, and the caller supplies
     * user_id.
     */
    public String attention_id = BaseApplication.basePreferences.readUid();
    public String user_id;
    public PostRelationSend(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        return t.optInt("code") == 200 ? Integer.valueOf(200) : null;
    }
}
