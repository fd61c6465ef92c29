/*
 * Renames a group by sending user_id, title and group_id. The parser never returns null: it always
 * wraps the code, as a string such as "200", in an EditInfo and leaves the success check to the
 * caller.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Dynamic/edit")
public class PostEditGroupName extends BaseAsyPost {


    /**
     * Not prefilled from preferences; the caller sets it.
     */
    public String user_id;
    public String title;
    public String group_id;

    public PostEditGroupName(AsyCallBack callBack) {
        super(callBack);
    }

    @Override
    protected EditInfo parser(JSONObject object) throws Exception {
        EditInfo editInfo = new EditInfo();
        editInfo.code = object.optString("code");
        TOAST = object.optString("message");
        return editInfo;
    }

    public static class EditInfo{
        public String code;
    }
}
