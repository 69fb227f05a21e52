/*
 * Stand-in for the RongCloud IM library (not served): one message of a conversation.
 */
package io.rong.imlib.model;

public class Message {
    private final String targetId;
    private final MessageContent content;
    private final long sentTime;

    public Message(String targetId, MessageContent content, long sentTime) {
        this.targetId = targetId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
