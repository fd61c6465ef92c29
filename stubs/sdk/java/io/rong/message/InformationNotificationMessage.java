// Stand-in for Rong Cloud IM's InformationNotificationMessage (not served): "RC:InfoNtf", JSON {"message":"..."}.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    /**
     * Only the message text is kept, so encode and the parcel carry just that. The SDK's class
     * also has an extra field, which this one lacks.
     */
    private String message = "";

    public static final Parcelable.Creator<InformationNotificationMessage> CREATOR = new Parcelable.Creator<InformationNotificationMessage>() {
        public InformationNotificationMessage createFromParcel(Parcel in) {
            return obtain(in.readString());
        }

        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };

    public InformationNotificationMessage(byte[] data) {
        try {
            message = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InformationNotificationMessage() {
    }

    public static InformationNotificationMessage obtain(String text) {
        InformationNotificationMessage m = new InformationNotificationMessage();
        m.message = text == null ? "" : text;
        return m;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
