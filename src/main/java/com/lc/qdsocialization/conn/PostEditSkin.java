/*
 * Sends a skin choice with user_id and a vip value. The parser always returns an EditSkinInfo
 * holding the raw code as a string, so the caller decides success by comparing it, for example
 * with "200". The message goes to TOAST.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Skin/edit_skin")
public class PostEditSkin extends BaseAsyPost {


    public String image_drawing;
    public String user_id;
    public String vip;

    public PostEditSkin(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected EditSkinInfo parser(JSONObject object) throws Exception {
        EditSkinInfo editSkinInfo = new EditSkinInfo();
        editSkinInfo.code = object.optString("code");
        TOAST = object.optString("message");

        return editSkinInfo;
    }

    public static class EditSkinInfo{
        public String code;
        public String message;
    }
}
