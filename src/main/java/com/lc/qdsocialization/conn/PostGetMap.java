/*
 * Fetches map markers for the stored user, using caller-set filters and position. Each entry of
 * the top-level "data" array becomes a Data with its id, color, status, type, vip and coordinates,
 * plus a HeadPortrait with the owner's user id and prefixed avatar. The list comes back unpaged,
 * and any code other than 200 gives null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Dynamic/getMap")
public class PostGetMap extends BaseAsyPost<PostGetMap.Info> {
    public String user_id = BaseApplication.basePreferences.readUid();

    public String title;
    public String status;
    public String distance;
    public String time;
    public String longitude;
    public String latitude;
    public PostGetMap(AsyCallBack<PostGetMap.Info> back) {
        super(back);
    }

    @Override
    protected PostGetMap.Info parser(JSONObject t) throws Exception {
        Info info=null;
        int code = t.optInt("code");
        if(code ==200){
            info=new Info();
            // Unlike the paged list requests, the markers are a plain array directly under "data",
            // with no total or page counters.
            JSONArray array = t.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject=array.optJSONObject(i);
                Data data=new Data();
                data.id=jsonObject.optInt("id");
                data.color=jsonObject.optInt("color");
                data.status=jsonObject.optInt("status");
                data.type=jsonObject.optInt("type");
                data.vip=jsonObject.optInt("vip");
                // optDouble yields NaN for a missing or non-numeric coordinate, so a marker can
                // carry NaN, not 0.
                data.latitude=jsonObject.optDouble("latitude");
                data.longitude=jsonObject.optDouble("longitude");
                // The owner's details come from the nested HeadPortrait object and fill the
                // userInfo that Data builds in advance.
                JSONObject headPortrait = jsonObject.optJSONObject("HeadPortrait");
                data.userInfo.user_id =headPortrait.optInt("user_id");
                // The avatar path is prefixed with the fixed host, so an empty path still gives a
                // non-empty URL.
                data.userInfo.avatar = "http://203.0.113.10/"+headPortrait.optString("avatar");

                info.datas.add(data);
            }

        }
        return info;
    }



    public class Info{
        public List<Data> datas=new ArrayList<>();
    }
    /**
     * latitude and longitude are doubles here, while the request sends them as strings.
     */
    public class Data{
        public int id;
        public int color;
        public int status;
        public int type;
        public int vip;
        public double latitude;
        public double longitude;
        public HeadPortrait userInfo = new HeadPortrait();
    }
    public class HeadPortrait{
        public int user_id;
        public String avatar;
    }
}
