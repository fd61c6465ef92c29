/*
 * Loads the stored user's friend entries from two response arrays, "data" and "list", into one
 * flat list of Data rows. Entries in "data" pass a cancel/type filter, while "list" entries are
 * added as they are. The result is null unless code is 200, so callers can tell a failed request
 * from an empty list.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Message/friendsList")
public class PostFriendsList extends BaseAsyPost<PostFriendsList.Info> {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostFriendsList(AsyCallBack<PostFriendsList.Info> back) {
        super(back);
    }


    /**
     * Public like the other request fields, but this parser never reads it.
     */
    public String nickname;

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONArray dataArray = t.optJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                Data data = new Data();
                JSONObject jsonObject = dataArray.optJSONObject(i);
                // optInt gives 0 and optString gives an empty string for missing keys, so absent
                // fields never leave nulls in a Data.
                data.user_id = jsonObject.optInt("user_id");
                data.attention_id = jsonObject.optInt("attention_id");
                data.u_id = jsonObject.optInt("u_id");
                data.cancel = jsonObject.optInt("cancel");
                data.id = jsonObject.optInt("id");
                data.type = jsonObject.optString("type");
                data.content = jsonObject.optString("content");
                data.nickname = jsonObject.optString("nickname");
                data.create_time = jsonObject.optString("create_time");
                // The avatar path is appended to a fixed host prefix; a missing avatar yields just
                // the prefix, not an empty string.
                data.avatar = "http://203.0.113.10/"+jsonObject.optString("avatar");
                // A "data" entry is dropped only when cancel is 2 and type is "2". For example,
                // cancel 2 with type "1" is kept, cancel 2 with type "2" is skipped, and cancel 1
                // is kept whatever the type.
                if(data.cancel!=2){
                    info.datas.add(data);
                }else if(!data.type.equals("2")){
                    info.datas.add(data);
                }
            }
            // "list" entries go after all "data" entries in the same datas list and skip the
            // filter, so a cancelled row here still appears.
            JSONArray list = t.optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                Data data = new Data();
                JSONObject jsonObject = list.optJSONObject(i);
                data.user_id = jsonObject.optInt("user_id");
                data.attention_id = jsonObject.optInt("attention_id");
                data.u_id = jsonObject.optInt("u_id");
                data.cancel = jsonObject.optInt("cancel");
                data.id = jsonObject.optInt("id");
                data.type = jsonObject.optString("type");
                data.content = jsonObject.optString("content");
                data.nickname = jsonObject.optString("nickname");
                data.create_time = jsonObject.optString("create_time");
                data.avatar = "http://203.0.113.10/"+jsonObject.optString("avatar");
                info.datas.add(data);
            }

        }
        return info;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * PostFriendsList.
     */
    public class Info {
        public List<Data> datas = new ArrayList<>();
    }

    /**
     * One row shared by both arrays; the user_id, attention_id and u_id fields are copied as the
     * server sends them.
     */
    public class Data {
        public int user_id;
        public int attention_id;
        public int u_id;
        public int cancel;
        public int id;
        public String type;
        public String content;
        public String nickname;
        public String create_time;
        public String avatar;

    }
}
