/*
 * Binds an external open_id account to a phone, sending the profile fields and an avatar file. A
 * 200 response becomes an Info holding the returned id and token. Other codes return null, with
 * the message kept in TOAST.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

/**
 * On code 200 this returns the new user_id and token.
 */
@HttpInlet("Auth/bind")
public class PostBind extends BaseAsyPost {

    public String open_id;
    public String open_type;
    public String phone;
    public String code;
    public String password;
    public String distribution_code;
    public String nickname;
    public String sex;
    public String birthday;
    public String constellation;
    /**
     * The only File field in the request; every other field is a String.
     */
    public File avatar;

    public PostBind(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");
        if (object.optInt("code") == 200) {
            Info info=new Info();
            // A 200 response is expected to carry a data object; without it the next line throws
            // out of parser.
            JSONObject data=object.optJSONObject("data");
            // optInt yields 0 when user_id is absent.
            info.data.user_id=data.optInt("user_id");
            info.data.token=data.optString("token");
            return info;
        }
        return null;
    }

    /**
     * Non-static, so each Info belongs to the PostBind that built it.
     */
    public class Info{
        public Data data =new Data();
    }

    public class Data{
        public int user_id;
        public String token;
    }
}
