/*
 * Tells the user they already said hi to the user passed under "appUserInfo" and offers to open
 * the chat. The button refreshes that user in RongIM's user cache and then routes to the chat
 * screen with their id. Every dismissal finishes the host activity, including the one after the
 * button.
 */
package com.match.interact.view;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.match.interact.R;
import com.match.library.entity.BaseUserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 已打招呼: the user already said hi to "appUserInfo"; the button goes on to the chat. Closing it
 * closes the say-hi screen it stands in for.
 */
public abstract class SayHiCommunicationDialog extends PromptDialog {

    private BaseUserInfo userInfo() {
        // Requires a BaseUserInfo under "appUserInfo", read again from the arguments on each call.
        return (BaseUserInfo) requireArguments().getSerializable("appUserInfo");
    }

    @Override
    protected int getGender() {
        return userInfo().getGender();
    }

    @Override
    protected String getContent() {
        return getString(R.string.lab_said_hi, userInfo().getNickName());
    }

    @Override
    protected int getButtonResId() {
        return R.string.lab_chat;
    }

    @Override
    protected void onButtonClick() {
        BaseUserInfo userInfo = userInfo();
        // The cache gets the user's id, nickname, avatar and gender, so the chat can show them.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.getUserId(), userInfo.getNickName(), userInfo.getAvatar(), userInfo.getGender()));
        // Navigating with the activity as context starts the chat in the current task.
        ARouter.getInstance().build("/app/ConversationChatActivity").withString("targetId", userInfo.getUserId()).navigation(getActivity());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the dialog is detached, so nothing is finished then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
