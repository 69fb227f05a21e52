/*
 * Renders a CustomizeMessage in the chat list: newView inflates one row layout, and bindView fills
 * it with the message text and an avatar chosen from the signed-in user's gender. The subclass
 * supplies the gender dictionary parameters through getGenderParams, which Tools uses to tell
 * woman from man.
 */
package com.match.library.rong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.match.library.R;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.Tools;

import io.rong.imkit.MessageItemProvider;
import io.rong.imlib.model.Message;

/**
 * 自定义消息显示: a CustomizeMessage in the chat, beside the sender's avatar by gender.
 */
public abstract class CustomizeMessageItemProvider extends MessageItemProvider<CustomizeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // attachToRoot is false because the chat list adds the row to its parent itself.
        return LayoutInflater.from(context).inflate(R.layout.customize_message_item, group, false);
    }

    @Override
    public void bindView(View view, CustomizeMessage content, Message message) {
        ((ImageView) view.findViewById(R.id.customize_message_item_avatar_iv)).setImageResource(
                Tools.getUserGenderAvatarSvgCircleImg(AppUserManager.Instance().getBaseUserInfo().getGender(), getGenderParams()));
        ((TextView) view.findViewById(R.id.customize_message_item_content_tv)).setText(content.getContent());
    }

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();
}
