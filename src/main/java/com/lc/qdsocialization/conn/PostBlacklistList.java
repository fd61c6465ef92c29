/*
 * Fetches one page of the user's blacklist, optionally filtered by nickname. Each entry of the
 * data array becomes a Datas row with a full avatar URL. Any non-200 code returns null, and unlike
 * most requests here the parser leaves TOAST untouched.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpGet;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Message/blacklistList")
public class PostBlacklistList extends BaseAsyPost {

    public String user_id= BaseApplication.basePreferences.readUid();
    public String nickname;
    @HttpGet
    public int page;

    public PostBlacklistList(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info=new Info();
            // On 200, data must be an array; an empty array yields an Info with an empty list.
            JSONArray jsonArray=object.optJSONArray("data");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject itemObject=jsonArray.optJSONObject(i);
                Datas datas=new Datas();
                datas.blacklist=itemObject.optInt("blacklist");
                datas.attention_id=itemObject.optInt("attention_id");
                datas.user_id=itemObject.optInt("user_id");
                datas.nickname=itemObject.optString("nickname");
                // The relative avatar path is joined to a fixed server host; an absent avatar
                // gives optString's empty string, leaving just the host.
                datas.avatar="http://203.0.113.10/"+itemObject.optString("avatar");
                info.datas.add(datas);
            }
            return info;
        }
        return null;
    }

    public class Info{
        public List<Datas> datas=new ArrayList<>();
    }

    public class Datas{
        public int blacklist;
        public int attention_id;
        public int user_id;
        public String nickname;
        public String avatar;
    }
}
