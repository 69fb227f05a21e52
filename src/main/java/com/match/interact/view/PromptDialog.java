/*
 * Base for the interact dialogs. It inflates one layout and fills it from four hooks: gender,
 * content text, button text id and button action. A fifth hook gives the avatar's gender
 * parameters. The hooks are called while the view is built, so the values they read must be ready
 * by onCreateView.
 */
package com.match.interact.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.match.interact.R;
import com.match.library.utils.Tools;

/**
 * 提示框: a user's avatar by gender, a text and one button; the interact dialogs fill them.
 */
abstract class PromptDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_prompt, container, false);
        ((ImageView) view.findViewById(R.id.dialog_prompt_avatar_iv)).setImageResource(Tools.getUserGenderAvatarSvgCircleImg(getGender(), getGenderParams()));
        ((TextView) view.findViewById(R.id.dialog_prompt_content_tv)).setText(getContent());
        TextView buttonTv = view.findViewById(R.id.dialog_prompt_bt);
        // setText(int) resolves a string resource, so getButtonResId must return a string id.
        buttonTv.setText(getButtonResId());
        // The subclass action runs first and the dialog closes after it. dismissAllowingStateLoss
        // does not throw if the tap comes after the host has saved its state.
        buttonTv.setOnClickListener(v -> {
            onButtonClick();
            dismissAllowingStateLoss();
        });
        return view;
    }

    protected abstract int getGender();

    protected abstract String getContent();

    protected abstract int getButtonResId();

    protected abstract void onButtonClick();

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();
}
