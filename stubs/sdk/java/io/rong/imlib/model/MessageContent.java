// Stand-in for Rong Cloud IM's MessageContent (not served): base of every message body; subclasses carry
// @MessageTag, encode() to JSON bytes and a (byte[]) constructor that decodes them.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * This class holds no UserInfo, unlike the SDK's MessageContent.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
