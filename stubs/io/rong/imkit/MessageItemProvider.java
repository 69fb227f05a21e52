/*
 * Stand-in for the RongCloud IM kit (not served): draws one kind of message in a chat; the kind is
 * the class its ProviderTag names.
 */
package io.rong.imkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class MessageItemProvider<T extends MessageContent> {

    public abstract View newView(Context context, ViewGroup group);

    public abstract void bindView(View view, T content, Message message);
}
