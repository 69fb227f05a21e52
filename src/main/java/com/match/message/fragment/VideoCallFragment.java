/*
 * Shows the called user's gender avatar and name from RongIM's profile for the "targetId"
 * argument, and starts an Agora call as soon as the view is built. The channel joins the signed-in
 * user's id and the called user's id with "-", so ids 12 and 34 give "12-34". The hang-up button
 * removes this fragment, and the call ends in onDestroyView, which runs however the fragment's
 * view goes away.
 */
package com.match.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.match.interact.manager.AgoraEngineManager;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.Tools;
import com.match.message.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 视频通话: the call with "targetId", from showing until hanging up.
 */
public abstract class VideoCallFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);
        // requireArguments throws when the fragment was created without arguments.
        UserInfo userInfo = RongIM.getInstance().getUserInfo(requireArguments().getString("targetId"));
        ((ImageView) view.findViewById(R.id.fragment_video_call_avatar_iv)).setImageResource(Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), getGenderParams()));
        ((TextView) view.findViewById(R.id.fragment_video_call_name_tv)).setText(userInfo.getName());
        view.findViewById(R.id.fragment_video_call_hang_up_bt).setOnClickListener(v -> getParentFragmentManager().beginTransaction().remove(this).commit());
        AgoraEngineManager.Instance().startCall(AppUserManager.Instance().getBaseUserInfo().getUserId() + "-" + userInfo.getUserId());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ended before the view is torn down.
        AgoraEngineManager.Instance().endCall();
        super.onDestroyView();
    }

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();
}
