/*
 * Carries four strings of a shared activity as a Rong IM message in two forms that must stay in
 * step: a UTF-8 JSON body for sending and storing (the byte[] constructor and encode) and a Parcel
 * for passing between processes (the Parcel constructor, writeToParcel and CREATOR). A new field
 * has to be added to all four with the same key and order. The tag's flags mark the message as
 * stored and counted as unread.
 */
package com.lc.qdsocialization;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Rong IM custom message for an activity shared to a friend. Content JSON: title (the activity's
 * dynamic_id), desc1 (conversation summary), desc2 (cover URL), storeName (activity title).
 */
@MessageTag(value = "QD:ActivityMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ActivityMessage extends MessageContent {

    /**
     * These empty defaults remain when the body can't be decoded, so the getters don't return null
     * in that case.
     */
    private String title = "";
    private String desc1 = "";
    private String desc2 = "";
    private String storeName = "";

    public ActivityMessage(byte[] data) {
        try {
            JSONObject object = new JSONObject(new String(data, "UTF-8"));
            // optString gives "" for a missing key, so a body lacking one of the keys still
            // decodes.
            title = object.optString("title");
            desc1 = object.optString("desc1");
            desc2 = object.optString("desc2");
            storeName = object.optString("storeName");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected ActivityMessage(Parcel in) {
        // Read in exactly the order writeToParcel writes them; a Parcel has no keys, so any
        // mismatch shifts every field.
        title = in.readString();
        desc1 = in.readString();
        desc2 = in.readString();
        storeName = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("desc1", desc1);
            object.put("desc2", desc2);
            object.put("storeName", storeName);
            return object.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null body means the message has nothing to send; the failure is only printed.
            return null;
        }
    }

    public static final Parcelable.Creator<ActivityMessage> CREATOR = new Parcelable.Creator<ActivityMessage>() {
        @Override
        public ActivityMessage createFromParcel(Parcel source) {
            return new ActivityMessage(source);
        }

        @Override
        public ActivityMessage[] newArray(int size) {
            return new ActivityMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc1);
        dest.writeString(desc2);
        dest.writeString(storeName);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getStoreName() {
        return storeName;
    }
}
