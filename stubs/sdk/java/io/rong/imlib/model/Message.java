// Stand-in for Rong Cloud IM's Message (not served): one message of a conversation with its decoded content.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

/**
 * This class has no received time and no extra field, both of which the SDK's Message carries.
 */
public class Message {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private int messageId;
    private String objectName;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private long sentTime = System.currentTimeMillis();

    public enum SentStatus {
        SENDING, FAILED, SENT, RECEIVED, READ
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        m.objectName = tag == null ? null : tag.value();
        return m;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
