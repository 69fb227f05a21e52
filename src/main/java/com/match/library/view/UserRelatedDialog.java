/*
 * Inflates a confirmation layout, fills its title and message from the "title" and "content"
 * arguments, and styles its two buttons from the UserRelatedInfo stored under "userRelatedInfo".
 * Each button click goes to the matching listener method along with this dialog. The arguments
 * bundle must be set before the view is created, since requireArguments throws without it, and the
 * listener must be set before a button is tapped.
 */
package com.match.library.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.match.library.R;
import com.match.library.entity.UserRelatedInfo;

/**
 * 用户操作确认: "title", "content" and two buttons as "userRelatedInfo" describes them.
 */
public class UserRelatedDialog extends DialogFragment {
    private UserRelatedListener userRelatedListener;

    public interface UserRelatedListener {
        void operateBt1Click(DialogFragment dialogFragment);

        void operateBt2Click(DialogFragment dialogFragment);
    }

    public void setUserRelatedListener(UserRelatedListener userRelatedListener) {
        this.userRelatedListener = userRelatedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_related, container, false);
        Bundle args = requireArguments();
        UserRelatedInfo info = (UserRelatedInfo) args.getSerializable("userRelatedInfo");
        ((TextView) view.findViewById(R.id.dialog_user_related_title_tv)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.dialog_user_related_content_tv)).setText(args.getString("content"));
        // UserRelatedInfo numbers its buttons from 1, so button 1 maps to ids[0] and button 2 to
        // ids[1].
        int[] ids = {R.id.dialog_user_related_bt1, R.id.dialog_user_related_bt2};
        for (int button = 1; button <= 2; button++) {
            TextView buttonTv = view.findViewById(ids[button - 1]);
            buttonTv.setText(info.getButTxt(button));
            // getButTxtColor returns a color resource id, which is resolved to an actual color
            // here through the inflater's context.
            buttonTv.setTextColor(ContextCompat.getColor(inflater.getContext(), info.getButTxtColor(button)));
            buttonTv.setBackgroundResource(info.getButBgResId(button));
        }
        view.findViewById(R.id.dialog_user_related_bt1).setOnClickListener(v -> userRelatedListener.operateBt1Click(this));
        view.findViewById(R.id.dialog_user_related_bt2).setOnClickListener(v -> userRelatedListener.operateBt2Click(this));
        return view;
    }
}
