/*
 * Profile update request made of the stored user_id plus text fields and an image_drawing File set
 * by the caller. parser puts the server message in TOAST and returns it only on code 200,
 * otherwise null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

@HttpInlet("User/modUpdate")
public class PostModUpdate extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String birthday;
    public String constellation;
    public String school;
    /**
     * The only File field here; every other field, sex included, is a String.
     */
    public File image_drawing;
    public String pic_url;
    public String company;
    public String sex;
    public String nickname;
    public String name;
    public String sign;
    public String instructions;
    public String city;
    public String address;

    public PostModUpdate(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200){
            return TOAST;
        }
        return null;
    }

}
