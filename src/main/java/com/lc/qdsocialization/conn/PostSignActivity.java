/*
 * Signs the stored user up for one dynamic_id. parser always copies "message" into the inherited
 * TOAST, then returns that text for code 200 and null otherwise. On failure the server text is
 * still left in TOAST.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/signActivity")
public class PostSignActivity extends BaseAsyPost{

    public PostSignActivity(AsyCallBack callBack) {
        super(callBack);
    }

    public String user_id = BaseApplication.basePreferences.readUid();
    public String dynamic_id;

    @Override
    protected Object parser(JSONObject jsonObject) throws Exception {
        TOAST = jsonObject.optString("message");
      if(jsonObject.optInt("code")==200){
          return TOAST;
      }else {
          return null;
      }
    }
}
