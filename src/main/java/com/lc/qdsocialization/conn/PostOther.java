/*
 * Third-party login by open_type and open_id. On code 200, parser copies id, phone and token from
 * data into Info; it returns null for any other code.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

//第三方登录
@HttpInlet("Auth/other")
public class PostOther extends BaseAsyPost {
    public String open_type;
    public String open_id;

    public PostOther(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info =null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            // id is an int read via optInt, so a missing id reads as 0, unlike PostLogin's
            // user_id, which is kept as a string.
            info.data.id = data.optInt("id");
            info.data.phone = data.optString("phone");
            info.data.token = data.optString("token");
        }
        return info;
    }

    public class Info{
        public Data data = new Data();

    }

    public class Data{
        public int id;
        public String phone;
        public String token;
    }
}
