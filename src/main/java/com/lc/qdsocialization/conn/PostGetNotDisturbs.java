/*
 * Reads the mute and share settings for the stored user and a caller-set requestId. On code 200 it
 * copies isMuted and share_status from "data" into Info.data as ints, and any other code gives
 * null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Message/getNotDisturbs")
public class PostGetNotDisturbs extends BaseAsyPost<PostGetNotDisturbs.Info> {
    public PostGetNotDisturbs(AsyCallBack<PostGetNotDisturbs.Info> back) {
        super(back);
    }

    /**
     * Set when the instance is built, after the constructor's super call.
     */
    public String user_id = BaseApplication.basePreferences.readUid();
    public String requestId;

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONObject jsonObject = t.optJSONObject("data");
                // Both flags are read with optInt, so a missing key reads as 0, the same as an
                // explicit 0.
                info.data.isMuted = jsonObject.optInt("isMuted");
                info.data.share_status=jsonObject.optInt("share_status");


        }
        return info;
    }


    public class Info {
        public Data data = new Data();
    }


    public class Data {
        public int isMuted;
        public int share_status;
    }
}
