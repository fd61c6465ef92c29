/*
 * Asks for the relation between the stored user and attention_id and parses the reply into an Info
 * that holds one integer, guanxi. user_id is filled from stored preferences when the object is
 * built, so the caller sets only attention_id.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Relation/index")
public class PostRelationIndex extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String attention_id;
    public PostRelationIndex(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        // A code other than 200 yields null, not an empty Info.
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
            info.data.guanxi = jsonObject.optInt("guanxi");
        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public int guanxi;
    }
}
