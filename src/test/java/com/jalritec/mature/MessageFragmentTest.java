/*
 * Drives the messages flow under Robolectric against a stub server. Before each test a fresh user
 * is signed up, and likes are recorded in both directions with user 10006, so one match exists
 * before any screen opens. Helpers chain from the main screen's messages tab to the matches strip,
 * then to a chat opened by clicking the bound first match, and from the chat to its gift dialog
 * and a tapped gift. Field main is set only by messagesTab, so a test that reads it must call that
 * first. Outcomes are checked in the views and also by calling the server directly, as with the
 * coin balance.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalritec.mature.activity.ConversationChatActivity;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.activity.SayHiActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.match.interact.manager.AgoraEngineManager;
import com.match.library.activity.PlayActivity;
import com.match.library.entity.MainTabType;
import com.match.library.manager.EventBusManager;
import com.match.library.manager.AppUserManager;
import com.match.library.view.GeneralRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.StubServer;

/** Matches, conversations, chat, gifts, the say-hi prompt and video calls. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private StubServer server;
    private AppUserInfo user;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Talkative Tess");
        // The like in each direction together form the mutual like that the first test treats as a
        // match, and messagesTab waits for exactly that one match.
        like(user.getUserId(), "10006");
        like("10006", user.getUserId());
    }

    /**
     * Sends a likeChoose request on behalf of from, naming to as the liked user with like set to
     * true, straight to the server rather than through any screen.
     */
    private void like(String from, String to) {
        JsonObject choice = new JsonObject();
        choice.addProperty("userId", to);
        choice.addProperty("like", true);
        server.call("likeChoose", from, choice);
    }

    /**
     * Starts a new MainActivity on every call and replaces main, switches to the messages tab, and
     * waits until the matches strip holds exactly one row before returning the list with the given
     * id. It therefore suits only the state with the single match from setUp, since a second match
     * would not meet the count of one.
     */
    private RecyclerView messagesTab(int list) {
        main = Tests.start(MainActivity.class, new Intent());
        main.findViewById(R.id.activity_main_message_rb).performClick();
        RecyclerView matches = main.findViewById(R.id.fragment_message_matches_rv);
        Tests.idleUntil(() -> matches.getAdapter().getItemCount() == 1);
        return main.findViewById(list);
    }

    /** the chat with the one match, opened from the matches strip */
    private ConversationChatActivity chat() {
        RecyclerView matches = messagesTab(R.id.fragment_message_matches_rv);
        // The row is created and bound by hand rather than through layout, so position 0 carries
        // the match's data and click listener when it is clicked.
        RecyclerView.ViewHolder row = matches.getAdapter().createViewHolder(matches, 0);
        matches.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The click only records a start request, so the recorded intent is launched as a real
        // ConversationChatActivity to give the chat its views.
        return Tests.start(ConversationChatActivity.class, Tests.nextStarted());
    }

    /**
     * Types the text into the input and presses send. Whether the text becomes a message depends
     * on the session user's VIP flag, as the tests below show.
     */
    private static void send(ConversationChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.activity_conversation_chat_input_et)).setText(text);
        Tests.click(chat.findViewById(R.id.activity_conversation_chat_send_bt));
    }

    @Test
    public void aMutualLikeIsAMatchAndAnswersAreForVipMembers() {
        // The setUp match is listed by its name, Thomas, and the nearby line counts two people.
        assertEquals(List.of("Thomas"), Tests.rowTexts(messagesTab(R.id.fragment_message_matches_rv), R.id.match_item_name_tv));
        assertTrue(((TextView) main.findViewById(R.id.fragment_message_nearby_tv)).getText().toString().startsWith("2 people"));
        ConversationChatActivity chat = chat();
        assertEquals("Thomas", ((TextView) chat.findViewById(R.id.header_layout_content_tv)).getText().toString());
        send(chat, "Hello Thomas");
        // For a member without VIP, send opens PlayActivity at index 0 instead of posting, and the
        // chat's message list stays empty.
        Intent upgrade = Tests.nextStarted();
        assertEquals(PlayActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(0, upgrade.getIntExtra("index", -1));
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.activity_conversation_chat_messages_rv)).getAdapter().getItemCount());
        // a refresh of the tab shows a new match
        like(user.getUserId(), "10003");
        // After a second mutual like, with 10003, a Message tab event posted on the event bus
        // makes the open tab reload. The strip then reaches two rows without a restart.
        like("10003", user.getUserId());
        EventBusManager.Instance().post(new MainTabType[]{MainTabType.Message});
        Tests.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.fragment_message_matches_rv)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aSentMessageStaysInTheChatAndTheConversationList() {
        // The VIP flag is set on the local copy and stored back into AppUserManager before any
        // screen opens, so the chat lets the message through.
        user.setVipFlag(true);
        AppUserManager.Instance().setUserInfo(user);
        ConversationChatActivity chat = chat();
        send(chat, "Hello Thomas");
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.activity_conversation_chat_messages_rv)).getAdapter().getItemCount());
        // Finishing the chat and opening a new main screen shows the sent text as the
        // conversation's preview. Reopening the chat restores the one message.
        chat.finish();
        RecyclerView conversations = messagesTab(R.id.fragment_message_conversations_rv);
        assertEquals(List.of("Hello Thomas"), Tests.rowTexts(conversations, R.id.contacts_item_info_tv));
        ConversationChatActivity again = chat();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.activity_conversation_chat_messages_rv)).getAdapter().getItemCount());
    }

    /**
     * Runs the main looper so the pending dialog transaction completes, finds the dialog by its
     * giftsDialog tag, and waits until its inner list holds four gifts.
     */
    private DialogFragment gifts(ConversationChatActivity chat) {
        Tests.click(chat.findViewById(R.id.activity_conversation_chat_gift_ib));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("giftsDialog");
        RecyclerView list = ((GeneralRefreshView) dialog.requireView().findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        Tests.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        return dialog;
    }

    /**
     * Binds a new row to the given gift position and clicks it, using the same hand binding as the
     * matches strip.
     */
    private static void tapGift(DialogFragment dialog, int position) {
        RecyclerView list = ((GeneralRefreshView) dialog.requireView().findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
    }

    @Test
    public void aGiftSpendsCoinsAndShowsInTheChatOrAsksForCoins() {
        ConversationChatActivity chat = chat();
        DialogFragment dialog = gifts(chat);
        tapGift(dialog, 0);
        // Gift 0, the Rose, lowers the balance until it reads 18 and adds one gift message to the
        // chat.
        Tests.idleUntil(() -> AppUserManager.Instance().getMyCoinsMinutes().getCoins() == 18);
        RecyclerView messages = chat.findViewById(R.id.activity_conversation_chat_messages_rv);
        assertEquals(List.of("Sent Rose ×1"), Tests.rowTexts(messages, R.id.customize_message_item_content_tv));
        // Gift 3 is refused with goldInadequateDialog, and the server still reports 18 coins, so
        // nothing was charged.
        tapGift(dialog, 3);
        Tests.idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("goldInadequateDialog") != null);
        assertEquals(18, server.call("findCoinsMinutes", user.getUserId(), new JsonObject()).getAsJsonObject().get("coins").getAsInt());
        DialogFragment gold = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("goldInadequateDialog");
        // The dialog's button opens a screen whose coins extra is true.
        Tests.click(gold.requireView().findViewById(R.id.dialog_prompt_bt));
        assertTrue(Tests.nextStarted().getBooleanExtra("coins", false));
    }

    @Test
    public void aVideoCallLastsUntilHangingUp() {
        ConversationChatActivity chat = chat();
        // Pressing video starts a call in AgoraEngineManager and shows the call fragment inside
        // the chat with the match's name. Hanging up, followed by a looper idle, ends the call.
        Tests.click(chat.findViewById(R.id.activity_conversation_chat_video_ib));
        assertTrue(AgoraEngineManager.Instance().isCalling());
        assertEquals("Thomas", ((TextView) chat.findViewById(R.id.fragment_video_call_name_tv)).getText().toString());
        Tests.click(chat.findViewById(R.id.fragment_video_call_hang_up_bt));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AgoraEngineManager.Instance().isCalling());
    }

    @Test
    public void aUserAlreadyGreetedIsOfferedTheChatWhereAGiftShowsWithoutTheMainScreen() {
        // Thomas's profile is read from the server's detail for 10006 and passed as appUserInfo
        // together with isSayHi, so SayHiActivity opens for a user the signed-up user has already
        // matched.
        AppUserInfo thomas = new com.google.gson.Gson().fromJson(Tests.detail(server, "10006").get("baseInfo"), AppUserInfo.class);
        SayHiActivity sayHi = Tests.start(SayHiActivity.class, new Intent().putExtra("isSayHi", true).putExtra("appUserInfo", thomas));
        // On opening, the screen shows sayHiCommunicationDialog. Its button starts the chat and,
        // once the looper runs, finishes SayHiActivity.
        DialogFragment prompt = (DialogFragment) sayHi.getSupportFragmentManager().findFragmentByTag("sayHiCommunicationDialog");
        assertNotNull(prompt);
        Tests.click(prompt.requireView().findViewById(R.id.dialog_prompt_bt));
        Intent chatIntent = Tests.nextStarted();
        assertEquals(ConversationChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sayHi.isFinishing());
        // The chat runs here without any MainActivity having started, yet a Rose still appears as
        // one message and leaves 18 coins on the server.
        ConversationChatActivity chat = Tests.start(ConversationChatActivity.class, chatIntent);
        tapGift(gifts(chat), 0);
        RecyclerView messages = chat.findViewById(R.id.activity_conversation_chat_messages_rv);
        Tests.idleUntil(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Sent Rose ×1"), Tests.rowTexts(messages, R.id.customize_message_item_content_tv));
        assertEquals(18, server.call("findCoinsMinutes", user.getUserId(), new JsonObject()).getAsJsonObject().get("coins").getAsInt());
    }
}
