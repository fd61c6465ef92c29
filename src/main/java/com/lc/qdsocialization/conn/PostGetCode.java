/*
 * Requests a code for a caller-set phone and type. The response message always goes to TOAST, and
 * on code 200 the returned code and phone are copied into Info.data. Any other code gives null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Auth/getCode")
public class PostGetCode extends BaseAsyPost<PostGetCode.Info> {
    public PostGetCode(AsyCallBack<PostGetCode.Info> back) {
        super(back);
    }

    public String phone;
    public String type;

    @Override
    protected Info parser(JSONObject t) throws Exception {
        // Set before the code check so a failure message can be shown from TOAST.
        TOAST = t.optString("message");
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            // Both values are read as strings, so a numeric code keeps its text form, including
            // any leading zeros.
            info.data.code = data.optString("code");
            info.data.phone = data.optString("phone");

        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }


    public class Data {
        public String phone;
        public String code;
    }
}
