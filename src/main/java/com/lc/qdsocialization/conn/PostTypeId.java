/*
 * Sends a typeId with the stored user's id. parser returns the inherited TOAST on code 200 and
 * null otherwise, and reads no "message" itself.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Sundry/typeId")
public class PostTypeId extends BaseAsyPost {
    public PostTypeId(AsyCallBack asyCallBack) {
        super(asyCallBack);
    }

    public String typeId;
    public String  user_id = BaseApplication.basePreferences.readUid();
    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
         if(jsonObject.optInt("code")==200){
             return TOAST;
         }else {
             return null;
         }
    }

}
