/*
 * Removes the stored user's collection of one dynamic_id. parser always puts "message" into TOAST,
 * then returns it for code 200 and null otherwise.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/unCollection")
public class PostUnCollection extends BaseAsyPost {

    public PostUnCollection(AsyCallBack asyCallBack) {
        super(asyCallBack);
    }
    /**
     * Read from preferences when the instance is built.
     */
    public String  user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;

    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        TOAST = jsonObject.optString("message");
        if(jsonObject.optInt("code")==200){
              return TOAST;
        }else {
            return  null;
        }
    }
}
