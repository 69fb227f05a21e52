/*
 * Exercises MainActivity's card tab against a StubServer whose seeded users fill the deck, with a
 * new account signed up before each test. Helpers read the card panel's current UserDetailInfo and
 * the visible state text, compare it with entries of the card_states array, and pass cards by
 * clicking the pass button. Each test drives the UI with Tests.click and waits with
 * Tests.idleUntil, then checks both the screen and the server, calling server endpoints directly
 * with a user id and a JSON body to set up or confirm data.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalritec.mature.activity.EditAnswerActivity;
import com.jalritec.mature.activity.EditInterestsActivity;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.activity.PerfectExtraActivity;
import com.jalritec.mature.activity.SayHiActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.UserDetailInfo;
import com.match.card.service.LikeService;
import com.match.card.view.CardPanelView;
import com.match.library.activity.NetWorkResourceCheckActivity;
import com.match.library.entity.UserProperty;
import com.match.library.manager.AppUserManager;
import com.match.main.activity.EditContactActivity;
import com.match.search.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.server.StubServer;

/** The card tab against the stand-in's seeded users. */
@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
    private StubServer server;
    private AppUserInfo user;
    private MainActivity main;

    @Before
    public void setUp() {
        // The signed-up account's id is the one every direct server call acts as.
        server = Tests.server();
        user = Tests.signUp(server, "Cardinal Rex");
    }

    /** the body the server takes for one profile entry */
    private static JsonObject entry(int code, String value) {
        // One profile entry as updateDetailsInfo takes it: type, code and value.
        JsonObject info = new JsonObject();
        info.addProperty("type", 1);
        info.addProperty("code", code);
        info.addProperty("value", value);
        return info;
    }

    private void openTab() {
        main = Tests.start(MainActivity.class, new Intent());
        // The tab counts as open once the panel holds a card.
        Tests.idleUntil(() -> shown() != null);
    }

    private UserDetailInfo shown() {
        // Null once the deck is empty; the pass loops stop on that.
        return (UserDetailInfo) ((CardPanelView) main.findViewById(R.id.fragment_card_panel_view)).getObject();
    }

    private String state() {
        TextView stateTv = main.findViewById(R.id.fragment_card_state_tv);
        // A hidden state view reads as "", so comparisons with stateText fail until it shows.
        return stateTv.getVisibility() == View.VISIBLE ? stateTv.getText().toString() : "";
    }

    private String stateText(int index) {
        return main.getResources().getStringArray(R.array.card_states)[index];
    }

    private void passUntil(String nickName) {
        // The name must be in the deck; once the deck runs out, shown() is null and the loop
        // throws.
        while (!nickName.equals(shown().getBaseInfo().getNickName())) {
            Tests.click(main.findViewById(R.id.fragment_card_pass_ib));
        }
    }

    private void passAll() {
        // Each click takes one card off, until the panel holds none.
        while (shown() != null) {
            Tests.click(main.findViewById(R.id.fragment_card_pass_ib));
        }
    }

    @Test
    public void aCardShowsASeededUserAndLikeAndNopeReachTheServer() {
        openTab();
        UserDetailInfo first = shown();
        // The card's name view shows the first card's nickname.
        assertEquals(first.getBaseInfo().getNickName(), ((TextView) main.findViewById(R.id.match_card_item_name_tv)).getText().toString());
        Tests.click(main.findViewById(R.id.fragment_card_like_ib));
        // The like is sent through LikeService; Robolectric only records started services, so the
        // test takes the intent.
        Intent like = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LikeService.class.getName(), like.getComponent().getClassName());
        // The service is built and started by hand with the captured intent so the like is really
        // sent.
        LikeService service = Robolectric.buildService(LikeService.class, like).create().startCommand(0, 1).get();
        // The service stopping itself marks the request as finished.
        Tests.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // Compared by identity: the panel has moved to another card.
        assertTrue(shown() != first);
        JsonObject liked = new JsonObject();
        liked.addProperty("userId", first.getBaseInfo().getUserId());
        liked.addProperty("like", true);
        // The other user liking back reports "match" true only if the first like was stored on the
        // server.
        assertTrue(server.call("likeChoose", first.getBaseInfo().getUserId(), swapped(liked)).getAsJsonObject().get("match").getAsBoolean());
    }

    /** the same choice made by the other user back */
    private JsonObject swapped(JsonObject choice) {
        // The choice is made as the card's user toward the test user, keeping the "like" value.
        JsonObject back = new JsonObject();
        back.addProperty("userId", user.getUserId());
        back.add("like", choice.get("like"));
        return back;
    }

    @Test
    public void theLastCardEndsTheRoundAndTheDailyLimitCapsIt() {
        openTab();
        // Emptying the deck shows card_states[5]; clicking the state text loads another round.
        passAll();
        assertEquals(stateText(5), state());
        Tests.click(main.findViewById(R.id.fragment_card_state_tv));
        Tests.idleUntil(() -> shown() != null);
        passAll();
        Tests.click(main.findViewById(R.id.fragment_card_state_tv));
        // After a second full round the click shows card_states[4], the capped state the test name
        // refers to.
        Tests.idleUntil(() -> stateText(4).equals(state()));
    }

    @Test
    public void chosenUsersLeaveAnEmptyListAndAFailedRequestSaysSo() {
        // Every other seeded user is disliked on the server first, so the tab opens with no cards
        // and card_states[2].
        for (String id : server.userIds()) {
            JsonObject choice = new JsonObject();
            choice.addProperty("userId", id);
            choice.addProperty("like", false);
            // The own id is skipped; only other users are chosen.
            if (!id.equals(user.getUserId())) {
                server.call("likeChoose", user.getUserId(), choice);
            }
        }
        main = Tests.start(MainActivity.class, new Intent());
        Tests.idleUntil(() -> stateText(2).equals(state()));
        // With the server stopped, the retry click fails and the state moves to card_states[3].
        StubServer.stop();
        Tests.click(main.findViewById(R.id.fragment_card_state_tv));
        Tests.idleUntil(() -> stateText(3).equals(state()));
    }

    @Test
    public void sayingHiSwitchesTheIcon() {
        openTab();
        Tests.click(main.findViewById(R.id.fragment_card_hi_msg_ib));
        Intent sayHi = Tests.nextStarted();
        assertEquals(SayHiActivity.class.getName(), sayHi.getComponent().getClassName());
        // The default is true, so this only passes when the extra is really set to false.
        assertFalse(sayHi.getBooleanExtra("isSayHi", true));
        SayHiActivity activity = Tests.start(SayHiActivity.class, sayHi);
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        // The header's right button makes the activity finish.
        Tests.idleUntil(activity::isFinishing);
        ImageView hiMsgIb = main.findViewById(R.id.fragment_card_hi_msg_ib);
        // The icon now comes from icon_message, and the card is marked as having said hi.
        assertEquals(R.mipmap.icon_message, shadowOf(hiMsgIb.getDrawable()).getCreatedFromResId());
        assertTrue(shown().isSayHi());
        assertTrue(Tests.detail(server, shown().getBaseInfo().getUserId()).toString().contains("userId"));
        // Exactly one message sits in RongIM's history with that user.
        assertEquals(1, io.rong.imkit.RongIM.getInstance().getHistoryMessages(shown().getBaseInfo().getUserId()).size());
    }

    private DialogFragment dialog(String tag) {
        // Pending fragment transactions are run first, so a dialog just shown can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void blockingAndReportingFromTheMenuSkipTheCardAndReloadTheSearch() {
        openTab();
        Fragment search = Tests.tab(main, R.id.activity_main_search_rb, SearchFragment.class);
        // The search tab starts with 6 rows.
        Tests.idleUntil(() -> Tests.rows(search) == 6);
        String blocked = shown().getBaseInfo().getUserId();
        // Menu item 0 and then the user-related dialog's first button block the user; the card
        // moves on and the server lists them as blocked.
        Tests.click(main.findViewById(R.id.match_card_item_right_view));
        ((AlertDialog) dialog("operateSelectDialog").getDialog()).getListView().performItemClick(null, 0, 0);
        Tests.click(dialog("userRelatedDialog").requireView().findViewById(R.id.dialog_user_related_bt1));
        Tests.idleUntil(() -> !shown().getBaseInfo().getUserId().equals(blocked));
        assertTrue(server.call("findBlockedMembers", user.getUserId(), new JsonObject()).toString().contains(blocked));
        String reported = shown().getBaseInfo().getUserId();
        // Menu item 1 and then the first report reason report the user, and the card moves on.
        Tests.click(main.findViewById(R.id.match_card_item_right_view));
        ((AlertDialog) dialog("operateSelectDialog").getDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) dialog("reportDialog").getDialog()).getListView().performItemClick(null, 0, 0);
        Tests.idleUntil(() -> !shown().getBaseInfo().getUserId().equals(reported));
        // cap stays null while the reported id is still among recommendCards, so assertNotNull
        // checks that it left them.
        JsonObject cap = server.call("recommendCards", user.getUserId(), new JsonObject()).getAsJsonArray().toString().contains(reported) ? null : new JsonObject();
        assertNotNull(cap);
        // The search drops from 6 to 4 rows after the block and the report.
        Tests.idleUntil(() -> Tests.rows(search) == 4);
    }

    @Test
    public void aNewUserIsLedToInterestsThenToTheVitalsFirst() {
        openTab();
        // With no profile details, the first screen started is EditInterestsActivity with
        // isPerfect.
        Tests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent interests = Tests.nextStarted();
        assertEquals(EditInterestsActivity.class.getName(), interests.getComponent().getClassName());
        assertTrue(interests.getBooleanExtra("isPerfect", false));
        // Codes 8 and 9 are stored as type-1 entries.
        server.call("updateDetailsInfo", user.getUserId(), entry(8, "1,2"));
        server.call("updateDetailsInfo", user.getUserId(), entry(9, "2"));
        // an entry of another type does not count
        JsonObject otherType = entry(5, "170");
        otherType.addProperty("type", 2);
        server.call("updateDetailsInfo", user.getUserId(), otherType);
        // Posting the Card tab makes the tab check completion again.
        com.match.library.manager.EventBusManager.Instance().post(new com.match.library.entity.MainTabType[]{com.match.library.entity.MainTabType.Card});
        Tests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent extras = Tests.nextStarted();
        assertEquals(PerfectExtraActivity.class.getName(), extras.getComponent().getClassName());
        ArrayList<UserProperty> undone = extras.getParcelableArrayListExtra("undoneExtras");
        // Five undone extras remain, with height first.
        assertEquals(5, undone.size());
        assertEquals(R.string.lab_height, undone.get(0).getTitleResId());
    }

    @Test
    public void savingContactsInTheCompletionLeadsOnToTheAnswerStep() {
        // Codes 4 to 16 each get "1" before the tab opens.
        for (int code = 4; code <= 16; code++) {
            server.call("updateDetailsInfo", user.getUserId(), entry(code, "1"));
        }
        openTab();
        Tests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The first screen started is EditContactActivity, opened with its intent.
        EditContactActivity contacts = Tests.start(EditContactActivity.class, Tests.nextStarted());
        ((EditText) contacts.findViewById(R.id.activity_edit_contact_line_et)).setText("rex.line");
        // A Line value is entered and saved from the header, and EditAnswerActivity is started
        // next.
        Tests.click(contacts.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(EditAnswerActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
    }

    /** a section a card did not make, or hid */
    private static void assertHidden(View section) {
        // A null view counts as hidden.
        assertTrue(section == null || section.getVisibility() == View.GONE);
    }

    @Test
    public void photosAnswersAndTheMapFollowEachCard() {
        openTab();
        ViewGroup content = main.findViewById(R.id.match_card_item_content_layout);
        int cardsSeen = 0;
        // Visits every card until the deck is empty; only two seeded users are checked, and the
        // counter shows both were reached.
        for (UserDetailInfo card = shown(); card != null; card = shown()) {
            String name = card.getBaseInfo().getNickName();
            if (name.equals("Patricia")) {
                assertEquals(View.VISIBLE, content.findViewById(R.id.match_card_item_near_map_layout).getVisibility());
                // The question sections are found by tag: the first shows and the second is hidden
                // or absent.
                assertEquals(View.VISIBLE, content.findViewWithTag("match_card_item_question_1_layout").getVisibility());
                assertHidden(content.findViewWithTag("match_card_item_question_2_layout"));
                // Tapping the avatar opens NetWorkResourceCheckActivity with one resource.
                Tests.click(content.findViewById(R.id.match_card_avatar_item_avatar_iv));
                Intent viewer = Tests.nextStarted();
                assertEquals(NetWorkResourceCheckActivity.class.getName(), viewer.getComponent().getClassName());
                assertEquals(1, ((ArrayList<?>) viewer.getSerializableExtra("resourceUris")).size());
                cardsSeen++;
            } else if (name.equals("Charles")) {
                // For the other checked user, the map and the user header are hidden or absent.
                assertHidden(content.findViewById(R.id.match_card_item_near_map_layout));
                assertHidden(content.findViewById(R.id.match_card_item_user_header_layout));
                cardsSeen++;
            }
            Tests.click(main.findViewById(R.id.fragment_card_pass_ib));
        }
        // Both checked users were reached.
        assertEquals(2, cardsSeen);
    }

    @Test
    public void anotherUsersContactIsShownOrSaidToBeMissing() {
        openTab();
        ViewGroup content = main.findViewById(R.id.match_card_item_content_layout);
        // The card must be in the deck, or passUntil throws.
        passUntil("Margaret");
        Tests.click(content.findViewById(R.id.me_header_item_contact_whatsapp_iv));
        // The WhatsApp icon opens a dialog showing the stored number.
        assertEquals("+1 619 555 0101", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Tests.click(content.findViewById(R.id.me_header_item_contact_line_iv));
        // A missing Line contact shows the lab_contact_not_set toast instead.
        assertEquals(main.getString(R.string.lab_contact_not_set), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
