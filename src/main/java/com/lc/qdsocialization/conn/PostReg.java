/*
 * Registration request carrying phone, password, code, profile fields and an avatar File. On code
 * 200, parser returns an Info with the new user_id and token from data, and TOAST always gets the
 * server message.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

@HttpInlet("Auth/reg")
public class PostReg extends BaseAsyPost {
    public String phone;
    public String password;
    public String code;
    public String nickname;
    public String sex;
    public String constellation;
    public String birthday;
    public String distribution_code;
    public File avatar;
    public String sign;

    public PostReg(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        // TOAST is set before the code check, so a rejected registration still carries the
        // server's message while the result is null.
        TOAST = t.optString("message");
        Info info = null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.user_id=data.optString("user_id");
            info.data.token=data.optString("token");

        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public String user_id;
        public String token;

    }
}
