/*
 * Asks Message/red for a single integer for the stored user_id, with message_type preset to "3";
 * on code 200 Info.data holds that integer, otherwise parser returns null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/red")
public class PostRed extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String message_type = "3";

    public PostRed(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {

        Info info =null;
        if (t.optInt("code") == 200){
            info = new Info();
            // data is read as a top-level int, so an absent or non-numeric value gives 0.
            info.data = t.optInt("data");

        }
        return info;
    }

    public class Info{
        public int data;

    }

}
