/*
 * Sends phone and password to Auth/login. On code 200, parser turns the reply's member object into
 * an Info holding user_id, token and nickname. Otherwise it returns null, with TOAST set to the
 * server message.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Auth/login")
public class PostLogin extends BaseAsyPost {
    public String phone;
    public String password;

    public PostLogin(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        Info info = null;
        // Any code other than 200, including a missing one read as 0, leaves info null.
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject member = t.optJSONObject("member");
            info.member.user_id = member.optString("user_id");
            info.member.token = member.optString("token");
            info.member.nickname = member.optString("nickname");
        }
        return info;
    }

    public class Info {
        public Member member = new Member();
    }

    public class Member {
        public String user_id;
        public String token;
        public String nickname;

    }
}
