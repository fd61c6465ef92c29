/*
 * Loads a user's profile, using the caller-set id and the stored uid, into a single Data. On code
 * 200 it copies counts, personal fields and text fields, and flattens the user_images array into a
 * list of prefixed URL strings. Any other code gives null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("User/index")
public class PostIndex extends BaseAsyPost<PostIndex.Info> {

    public PostIndex(AsyCallBack<PostIndex.Info> back) {
        super(back);
    }

    /**
     * Set by the caller, apart from uid, which is filled from preferences.
     */
    public String id;
    /**
     * Named uid here, where the other requests use user_id, and read when the instance is created.
     */
    public String uid = BaseApplication.basePreferences.readUid();

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        int code = t.optInt("code");
        if (code == 200) {
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.release_count = data.optInt("release_count");
            info.data.sex = data.optInt("sex");
            info.data.age = data.optInt("age");
            info.data.user_id = data.optInt("user_id");
            info.data.join_count = data.optInt("join_count");
            info.data.relation = data.optInt("relation");
            // Unlike image_drawing and the images, avatar is stored without the host prefix.
            info.data.avatar = data.optString("avatar");
            info.data.nickname = data.optString("nickname");
            info.data.address = data.optString("address");
            info.data.city = data.optString("city");
            info.data.sign = data.optString("sign");
            info.data.constellation = data.optString("constellation");
            info.data.school = data.optString("school");
            info.data.instructions = data.optString("instructions");
            // A missing image_drawing path still gives the bare prefix, not an empty string.
            info.data.image_drawing = "http://203.0.113.10/" + data.optString("image_drawing");
            info.data.company = data.optString("company");
            info.data.birthday = data.optString("birthday");
            info.data.attendance = data.optString("attendance");
            // Each element's pic_url is prefixed and added as a plain string, in server order.
            JSONArray userImages = data.optJSONArray("user_images");
            for (int i = 0; i < userImages.length(); i++) {
                JSONObject jsonObject = userImages.optJSONObject(i);
                // The User_images object only holds the URL for a moment; Data keeps just the
                // string.
                User_images user_images = new User_images();
                user_images.pic_url = "http://203.0.113.10/" + jsonObject.optString("pic_url");
                info.data.user_images.add(user_images.pic_url);

            }

        }
        return info;
    }

    public class Info {
        public Data data = new Data();
    }

    public class Data {
        public int release_count;
        public int sex;
        public int age;
        public String avatar;
        public String nickname;
        public String address;
        public String city;
        public String sign;
        public int user_id;
        public int join_count;
        public int relation;
        public String constellation;
        public String school;
        public String company;
        public String birthday;
        public String attendance;
        public String instructions;
        public String image_drawing;
        public List<String> user_images = new ArrayList<>();
    }


    /**
     * Used only inside the parser loop and never stored in Data.
     */
    public class User_images {
        public String pic_url;
    }
}
