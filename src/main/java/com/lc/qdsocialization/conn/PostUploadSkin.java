/*
 * Uploads a skin image for user_id. parser never returns null: it wraps the code string in
 * UploadSkinInfo and puts "message" into TOAST.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

@HttpInlet("Skin/upload_skin")
public class PostUploadSkin extends BaseAsyPost {
    public PostUploadSkin(AsyCallBack callBack) {
        super(callBack);
    }

    public String user_id;
    public File image_drawing;

    @Override
    protected UploadSkinInfo parser(JSONObject jsonObject) throws Exception {
        UploadSkinInfo skinInfo = new UploadSkinInfo();
        // optString gives "" for a missing code; the message field stays null because the text
        // goes to TOAST.
        skinInfo.code = jsonObject.optString("code");
        TOAST = jsonObject.optString("message");
        return skinInfo;
    }
    public static class UploadSkinInfo {

        public String code;
        public String message;
    }
}
