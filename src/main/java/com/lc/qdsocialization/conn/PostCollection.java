/*
 * Loads one page of the user's collected activities, sending location and status along with the
 * page number. A 200 response is read as a paging envelope whose inner data array becomes Datas
 * rows, each with a host-prefixed cover URL. Non-200 codes return null and leave TOAST as it was.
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

@HttpInlet("User/collection")
public class PostCollection extends BaseAsyPost {
    public String user_id= BaseApplication.basePreferences.readUid();
    /**
     * Kept as a String, so the caller formats the coordinates.
     */
    public String latitude ;
    public String longitude;
    @HttpGet
    public int page;
    public String status;

    public PostCollection(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        if (object.optInt("code") == 200) {
            Info info=new Info();
            JSONObject data=object.optJSONObject("data");
            // The four paging counters sit on the outer data object, next to the nested array of
            // items.
            info.data.total=data.optInt("total");
            info.data.per_page=data.optInt("per_page");
            info.data.current_page=data.optInt("current_page");
            info.data.last_page=data.optInt("last_page");
            // The item list is the data array inside the outer data object; an empty array leaves
            // datas empty.
            JSONArray array=data.optJSONArray("data");
            for (int i=0;i<array.length();i++){
                JSONObject item=array.optJSONObject(i);
                Datas datas=new Datas();
                datas.dynamic_id=item.optInt("dynamic_id");
                datas.status=item.optInt("status");
                datas.type=item.optInt("type");
                datas.enroll=item.optInt("enroll");
                datas.cover="http://203.0.113.10/"+item.optString("cover");
                datas.title=item.optString("title");
                datas.start_time=item.optString("start_time");
                datas.end_time=item.optString("end_time");
                datas.address=item.optString("address");
                // optInt truncates a fractional number, so a distance of 1523.8 becomes 1523.
                datas.distance=item.optInt("distance");
                datas.create_time=item.optString("create_time");
                // Read separately from end_time; both are kept as raw strings.
                datas.end_times=item.optString("end_times");
                info.data.datas.add(datas);
            }
            return info;
        }
        return null;
    }

    public class Info{
        public Data data=new Data();
    }

    public class Data{
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        /**
         * Grows by one entry per array element, in server order.
         */
        public List<Datas> datas=new ArrayList<>();
    }

    public class Datas{
        public int dynamic_id;
        public int status;
        public int type;
        public int enroll;
        public String cover;
        public String title;
        public String start_time;
        public String end_time;
        public String address;
        public int distance;
        public String create_time;
        public String end_times;
    }
}
