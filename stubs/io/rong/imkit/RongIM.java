/*
 * Stand-in for the RongCloud IM kit (not served): keeps the signed-in user's conversations, each
 * the messages sent to one user, in this process, with what it knows of those users and the
 * providers that draw each kind of message. Nothing answers on the other side.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    /** target user id -> the conversation's messages, the latest conversation last */
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final Map<String, UserInfo> userInfos = new HashMap<>();
    private final Map<Class<?>, MessageItemProvider<?>> providers = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public Message sendMessage(String targetId, MessageContent content) {
        List<Message> messages = conversations.remove(targetId);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        conversations.put(targetId, messages);
        Message message = new Message(targetId, content);
        messages.add(message);
        return message;
    }

    public List<Message> getHistoryMessages(String targetId) {
        List<Message> messages = conversations.get(targetId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** the last message of each conversation, the latest first */
    public List<Message> getConversationList() {
        List<Message> latest = new ArrayList<>();
        for (List<Message> messages : conversations.values()) {
            latest.add(0, messages.get(messages.size() - 1));
        }
        return latest;
    }

    /** Keeps the provider for the message content its ProviderTag names. */
    public static void registerMessageTemplate(MessageItemProvider<?> provider) {
        instance.providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** @return the provider of the content's kind, null for one no provider draws */
    public MessageItemProvider<?> getMessageTemplate(Class<? extends MessageContent> contentClass) {
        return providers.get(contentClass);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }

    public void removeConversation(String targetId) {
        conversations.remove(targetId);
    }
}
