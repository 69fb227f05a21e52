/*
 * Builds the messages screen: a horizontal list of matches filled from the presenter's
 * "findMatches" reply, and a vertical list of IM conversations read from RongIM on first load and
 * again on every resume. Server replies arrive in findDataCallBack, which drops failed or non-200
 * results and uses the result tag to tell the nearby count from the match list. Tapping a match or
 * a conversation goes through openChat, which first caches the user's profile in RongIM and then
 * routes to the chat screen with that user's id. Subclasses supply the match adapter and the class
 * each match is parsed as.
 */
package com.match.message.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.Result;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.mvp.view.IBaseView;
import com.match.library.rong.CustomizeMessage;
import com.match.message.R;
import com.match.message.presenter.MessagePresenter;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 消息页: the nearby users' count, the matches from the server ("findMatches") and the
 * conversations of the IM kit; a match or conversation opens the chat (/app/ConversationChatActivity).
 */
public abstract class MessageFragment extends BaseMvpFragment<IBaseView, MessagePresenter> implements IBaseView {
    /**
     * Written only by a reply tagged "nearByStatusBar"; other replies go to the match list.
     */
    private TextView nearbyTv;
    /**
     * Comes from the subclass; its items are parsed as getObjectUserClass() and read back as
     * BaseUserInfo.
     */
    private GeneralRecyclerAdapter<BaseUserInfo> matchesAdapter;
    /**
     * One RongIM message per row, in the order getConversationList returns them.
     */
    private GeneralRecyclerAdapter<Message> conversationsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    /**
     * getMatchesAdapter returns a raw adapter that is stored in a BaseUserInfo-typed field, hence
     * the unchecked assignment.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(View view) {
        nearbyTv = view.findViewById(R.id.fragment_message_nearby_tv);
        matchesAdapter = getMatchesAdapter(getContext());
        // A tapped match becomes a RongIM UserInfo from its id, nickname, avatar and gender, so
        // the chat screen has a profile to show.
        matchesAdapter.setOnItemClickListener((v, position) -> {
            BaseUserInfo match = matchesAdapter.getItem(position);
            openChat(new UserInfo(match.getUserId(), match.getNickName(), match.getAvatar(), match.getGender()));
        });
        RecyclerView matchesRv = view.findViewById(R.id.fragment_message_matches_rv);
        matchesRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        matchesRv.setAdapter(matchesAdapter);
        // Built here rather than by the subclass; each row binds from the RongIM profile of the
        // message's target id plus the message text.
        conversationsAdapter = new GeneralRecyclerAdapter<Message>(getContext()) {
            @Override
            protected int getLayoutId() {
                return R.layout.contacts_item;
            }

            @Override
            protected void bindView(View itemView, Message item, int position) {
                // The info line shows a TextMessage's text directly; any other content is read as
                // a CustomizeMessage.
                UserInfo userInfo = RongIM.getInstance().getUserInfo(item.getTargetId());
                Glide.with(itemView).load(userInfo.getPortraitUri()).circleCrop().into((ImageView) itemView.findViewById(R.id.contacts_item_avatar_iv));
                ((TextView) itemView.findViewById(R.id.contacts_item_name_tv)).setText(userInfo.getName());
                ((TextView) itemView.findViewById(R.id.contacts_item_info_tv)).setText(item.getContent() instanceof TextMessage
                        ? ((TextMessage) item.getContent()).getContent() : ((CustomizeMessage) item.getContent()).getContent());
                // Each bind sets the listener again, so a recycled row opens the chat of the user
                // it now shows.
                itemView.setOnClickListener(v -> openChat(userInfo));
            }
        };
        RecyclerView conversationsRv = view.findViewById(R.id.fragment_message_conversations_rv);
        conversationsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationsRv.setAdapter(conversationsAdapter);
    }

    /**
     * The profile is cached before routing, so the chat screen's lookup by "targetId" finds the
     * name and avatar.
     */
    private void openChat(UserInfo userInfo) {
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        ARouter.getInstance().build("/app/ConversationChatActivity").withString("targetId", userInfo.getUserId()).navigation(getActivity());
    }

    @Override
    protected void loadData() {
        // The reply comes back to findDataCallBack and, not being tagged "nearByStatusBar", fills
        // the match list.
        mPresenter.request("findMatches", null, null, false);
        showConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so messages sent or received while away show up in the list.
        showConversations();
    }

    private void showConversations() {
        // Skipped while initViews has not yet set the adapter.
        if (conversationsAdapter != null) {
            conversationsAdapter.setData(RongIM.getInstance().getConversationList(), false);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        // Both the success flag and code 200 are needed; anything else leaves the views as they
        // are.
        if (!result.isSuccess() || result.getCode() != 200) {
            return;
        }
        if ("nearByStatusBar".equals(result.getTag())) {
            // The data is a JSON object whose integer "count" fills lab_nearby; for example
            // {"count":12} puts 12 into that string.
            nearbyTv.setText(getString(R.string.lab_nearby, JsonParser.parseString(result.getData()).getAsJsonObject().get("count").getAsInt()));
        } else {
            // TypeToken.getParameterized builds List<subclass type>, so Gson makes the elements
            // the subclass's own user class.
            List<BaseUserInfo> matches = new Gson().fromJson(result.getData(), TypeToken.getParameterized(List.class, getObjectUserClass()).getType());
            matchesAdapter.setData(matches, false);
        }
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    /**
     * The adapter's items must be BaseUserInfo or a subclass, since clicks read them as one.
     */
    protected abstract GeneralRecyclerAdapter getMatchesAdapter(Context context);

    /**
     * @return the class the matches are read as
     */
    protected abstract Class getObjectUserClass();
}
