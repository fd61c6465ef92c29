/*
 * Fetches the contact list and turns each entry in data into a Data row with ids, alias, nickname,
 * avatar URL and an index letter. The letter comes from alias when alias is non-empty, otherwise
 * from nickname, so rows can be grouped under A–Z or '#'. parser returns null unless code is 200.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.utils.PinYinUtils;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//通讯录
@HttpInlet("Message/mailList")
public class PostMailList extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();
    public String nickname;

    public PostMailList(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info =null;
        if (t.optInt("code") == 200){
            info = new Info();
            JSONArray data = t.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject datas = data.optJSONObject(i);
                Data temp = new Data();
                temp.user_id = datas.optInt("user_id");
                temp.attention_id = datas.optInt("attention_id");
                temp.alias = datas.optString("alias");
                temp.nickname = datas.optString("nickname");
                // A name qualifies only if its first character is a Latin letter or a CJK
                // ideograph in U+4E00–U+9FA5; a leading digit or symbol falls to '#'.
                if (!datas.optString("alias").equals("")){
                    if (datas.optString("alias").substring(0, 1).matches("[a-zA-Z]") || datas.optString("alias").substring(0, 1).matches("[\\u4e00-\\u9fa5]")) {
                        // The helper's result is kept only when its first char is between 'A' (65)
                        // and 'Z' (90); for example, alias "bob" is upper-cased to "BOB", and if
                        // the helper returns "B", letter becomes "B". The whole returned string is
                        // stored, not just its first char.
                        if (PinYinUtils.getFirstPinYin(datas.optString("alias").toUpperCase()).charAt(0) >= 65 && PinYinUtils.getFirstPinYin(datas.optString("alias").toUpperCase()).charAt(0) <= 90) {
                            temp.letter = PinYinUtils.getFirstPinYin(datas.optString("alias").toUpperCase());
                        } else {
                            temp.letter = "#";
                        }
                    } else {
                        temp.letter = "#";
                    }
                } else if (datas.optString("alias").equals("")){
                    // Reached only for an empty alias; nickname is tested for emptiness first, so
                    // substring(0, 1) is never called on an empty string, and such rows get '#'.
                    if (!datas.optString("nickname").equals("") && (datas.optString("nickname").substring(0, 1).matches("[a-zA-Z]") || datas.optString("nickname").substring(0, 1).matches("[\\u4e00-\\u9fa5]"))) {
                        if (PinYinUtils.getFirstPinYin(datas.optString("nickname").toUpperCase()).charAt(0) >= 65 && PinYinUtils.getFirstPinYin(datas.optString("nickname").toUpperCase()).charAt(0) <= 90) {
                            temp.letter = PinYinUtils.getFirstPinYin(datas.optString("nickname").toUpperCase());
                        } else {
                            temp.letter = "#";
                        }
                    } else {
                        temp.letter = "#";
                    }
                }
                // The avatar path is appended to a fixed server base, so an empty avatar still
                // yields the bare base URL.
                temp.avatar = "http://203.0.113.1/" + datas.optString("avatar");
                info.datas.add(temp);
            }
        }
        return info;
    }

    public static class Data{
        public int user_id;
        public int attention_id;
        public String alias;
        public String nickname;
        public String avatar;
        public String letter;
    }

    public class Info {
        public List<Data> datas = new ArrayList<>();
    }
}
