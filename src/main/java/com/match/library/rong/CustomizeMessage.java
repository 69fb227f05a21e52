package com.match.library.rong;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息: a message the app writes itself, such as a sent gift.
 */
public class CustomizeMessage extends MessageContent {
    private final String content;

    public CustomizeMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
