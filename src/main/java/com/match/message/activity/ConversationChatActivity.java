/*
 * Shows the chat with the "targetId" user from the Rong IM kit: the header name and avatar, the
 * message history in a list, and buttons for text, gifts and video calls. Each message row is
 * rebuilt on bind from the kit's template for its content class, with plain text as the fallback.
 * Sending a message, or a message for this user arriving at onEventMainThread, reloads the whole
 * history and scrolls to the end. Subclasses supply the gender parameters and the upgrade
 * destination shown to non-VIP users who try to answer.
 */
package com.match.message.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.match.library.activity.BaseActivity;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.PlayEventNameIndex;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.message.R;

import io.rong.imkit.MessageItemProvider;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 聊天: the conversation with "targetId" in the IM kit. Answering with text is for VIP members;
 * gifts (/app/GiftsDialog) and video calls (/app/VideoCallFragment) are open to everyone.
 */
public abstract class ConversationChatActivity extends BaseActivity {
    private UserInfo userInfo;
    private EditText inputEt;
    private View sendView;
    private View giftView;
    private View videoView;
    private RecyclerView messagesRv;
    private GeneralRecyclerAdapter<Message> messagesAdapter;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_conversation_chat);
        return true;
    }

    @Override
    protected void initViews() {
        // Every later lookup and request here uses this UserInfo's id.
        userInfo = RongIM.getInstance().getUserInfo(getIntent().getStringExtra("targetId"));
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(userInfo.getName());
        Glide.with(this).load(userInfo.getPortraitUri())
                .apply(new RequestOptions().placeholder(Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), getGenderParams())).circleCrop())
                .into((ImageView) findViewById(R.id.activity_conversation_chat_avatar_iv));
        inputEt = findViewById(R.id.activity_conversation_chat_input_et);
        sendView = findViewById(R.id.activity_conversation_chat_send_bt);
        giftView = findViewById(R.id.activity_conversation_chat_gift_ib);
        videoView = findViewById(R.id.activity_conversation_chat_video_ib);
        messagesRv = findViewById(R.id.activity_conversation_chat_messages_rv);
        messagesRv.setLayoutManager(new LinearLayoutManager(this));
        messagesAdapter = new GeneralRecyclerAdapter<Message>(this) {
            @Override
            protected int getLayoutId() {
                return R.layout.chat_message_item;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void bindView(View itemView, Message item, int position) {
                ViewGroup bubble = (ViewGroup) itemView;
                // Rows are recycled, so the previous message's views are removed before the new
                // ones are added.
                bubble.removeAllViews();
                MessageItemProvider<MessageContent> provider = (MessageItemProvider<MessageContent>) RongIM.getInstance().getMessageTemplate(item.getContent().getClass());
                // With no template for the content class, the content is treated as a TextMessage
                // and shown in a bare TextView.
                if (provider == null) {
                    TextView textTv = new TextView(context);
                    textTv.setText(((TextMessage) item.getContent()).getContent());
                    bubble.addView(textTv);
                } else {
                    View view = provider.newView(context, bubble);
                    provider.bindView(view, item.getContent(), item);
                    bubble.addView(view);
                }
            }
        };
        messagesRv.setAdapter(messagesAdapter);
        showHistory();
    }

    private void showHistory() {
        // The history is replaced rather than appended, and the list then scrolls to its last
        // item; with 5 messages that is position 4.
        messagesAdapter.setData(RongIM.getInstance().getHistoryMessages(userInfo.getUserId()), false);
        messagesRv.scrollToPosition(messagesAdapter.getItemCount() - 1);
    }

    @Override
    protected void initListener() {
        for (View view : new View[]{sendView, giftView, videoView}) {
            view.setOnClickListener(new ClickListener());
        }
    }

    @Override
    protected void onDelayClick(View v) {
        // The gift and video buttons work for every user; only the send button checks VIP status.
        if (v == giftView) {
            ((DialogFragment) ARouter.getInstance().build("/app/GiftsDialog").withString("targetId", userInfo.getUserId()).navigation())
                    .show(getSupportFragmentManager(), "giftsDialog");
        } else if (v == videoView) {
            // commitNow adds the call fragment over the content immediately, not on a later pass.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) ARouter.getInstance()
                    .build("/app/VideoCallFragment").withString("targetId", userInfo.getUserId()).navigation(), "videoCall").commitNow();
        } else if (!AppUserManager.Instance().isVipFlag()) {
            // A non-VIP user who taps send is taken to the upgrade screen, and the typed text
            // stays in the field.
            PlayEventNameIndex playEventNameIndex = getPlayEventNameIndex();
            UIHelper.startPlayActivity(playEventNameIndex.getEventName(), playEventNameIndex.getIndex());
        } else if (!inputEt.getText().toString().trim().isEmpty()) {
            // Blank input sends nothing, and the text is trimmed both for that check and for the
            // message that is sent.
            RongIM.getInstance().sendMessage(userInfo.getUserId(), new TextMessage(inputEt.getText().toString().trim()));
            inputEt.setText(null);
            showHistory();
        }
    }

    /**
     * A message sent to this user elsewhere, such as a gift, shows at once.
     */
    public void onEventMainThread(Message message) {
        // Messages for other conversations are ignored, so this screen reloads only for its own
        // target.
        if (message.getTargetId().equals(userInfo.getUserId())) {
            showHistory();
        }
    }

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();

    /**
     * @return where answering messages leads on the upgrade screen
     */
    protected abstract PlayEventNameIndex getPlayEventNameIndex();
}
