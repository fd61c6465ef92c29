/*
 * Loads the editable profile. Scalar fields from data are copied into Data, the avatar becomes a
 * full URL through a fixed prefix, and each entry of user_images is reduced to its pic_url string.
 * Info is built only on code 200; any other code returns null.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("User/modIndex")
public class PostModIndex extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostModIndex(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info =null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONObject data = t.optJSONObject("data");
            info.data.nickname = data.optString("nickname");
            info.data.avatar = "http://203.0.113.1/" + data.optString("avatar");
            info.data.birthday = data.optString("birthday");
            info.data.constellation = data.optString("constellation");
            info.data.interest = data.optString("interest");
            info.data.profession = data.optString("profession");
            info.data.school = data.optString("school");
            info.data.image_drawing = data.optString("image_drawing");
            info.data.sign = data.optString("sign");
            info.data.city = data.optString("city");
            info.data.address = data.optString("address");
            info.data.instructions = data.optString("instructions");
            info.data.company = data.optString("company");
            info.data.age = data.optString("age");
            info.data.consummate = data.optString("consummate");
            // sex is read with optInt, so an absent value becomes 0, while age stays a string as
            // sent.
            info.data.sex = data.optInt("sex");
            // The photo list keeps the server's order and holds plain pic_url strings without the
            // avatar's URL prefix; a reply with two images leaves user_images with two strings.
            JSONArray user_images = data.optJSONArray("user_images");
            for (int i = 0; i < user_images.length(); i++) {
                JSONObject userImage = user_images.optJSONObject(i);
                // Each User_images object only carries pic_url for this step; the list stores the
                // string, not the object.
                User_images temp = new User_images();
                temp.pic_url = userImage.optString("pic_url");
                info.data.user_images.add(temp.pic_url);
            }
        }
        return info;
    }

    public class Info{
        public Data data =new Data();
    }

    public class Data{
        public String nickname;
        public String avatar;
        public String birthday;
        public String constellation;
        public String interest;
        public String profession;
        public String school;
        public String image_drawing;
        public String sign;
        public String city;
        public String address;
        public String instructions;
        public String company;
        public String age;
        public String consummate;
        public int sex;
        /**
         * Initialized empty so the loop can append without a null check, and callers see an empty
         * list when the array has no entries.
         */
        public List<String> user_images = new ArrayList<>();
    }

    public class User_images {
        public String pic_url;
    }
}
