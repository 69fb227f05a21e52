package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.activity.UserVisitingCardActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.match.contacts.fragment.ContactsFragment;
import com.match.interact.activity.GiftPlayActivity;
import com.match.search.fragment.SearchFragment;
import com.match.library.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** A user's card opened by deep link. */
@RunWith(RobolectricTestRunner.class)
public class UserVisitingCardActivityTest {
    private StubServer server;
    private AppUserInfo user;

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Visiting Vera");
    }

    /**
     * The query carries userId and nickName. Tests.card asserts the link resolves to the card
     * activity before starting it.
     */
    private UserVisitingCardActivity open(String query) {
        return Tests.card(new Intent(Intent.ACTION_VIEW, Uri.parse("mining://com.jalritec.mature/UserDetail/params?" + query)));
    }

    /** what a section of the card shows */
    private static String kind(View section) {
        if (section.findViewById(R.id.card_map_item_container) != null) {
            return "map";
        }
        for (String title : new String[]{"My contacts", "My interests"}) {
            ArrayList<View> found = new ArrayList<>();
            section.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return title.substring(3);
            }
        }
        if (section instanceof ViewGroup && ((ViewGroup) section).getChildCount() > 0) {
            View inner = ((ViewGroup) ((ViewGroup) section).getChildAt(0)).getChildAt(0);
            return inner instanceof ImageView ? "photo" : inner instanceof HorizontalScrollView ? "basics" : "question";
        }
        return "spacer";
    }

    @Test
    public void aDeepLinkOpenedFirstShowsTheUsersSectionsWithContactsInOrder() {
        UserVisitingCardActivity activity = open("userId=10001&nickName=Margaret");
        Tests.idleUntil(() -> Tests.loaded(activity));
        assertEquals("Margaret", ((TextView) activity.findViewById(R.id.header_layout_content_tv)).getText().toString());
        ViewGroup content = activity.findViewById(R.id.activity_user_visiting_card_content_layout);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            kinds.add(kind(content.getChildAt(i)));
        }
        // The section order built for seeded user 10001: photos, contacts, basics, questions and
        // interests interleave, and the map comes last.
        assertEquals(Arrays.asList("photo", "contacts", "basics", "photo", "question", "photo", "interests", "question", "map"), kinds);
        // The say-hi button shows on another user's card; compare the own-card test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_user_visiting_card_hi_operate_ib).getVisibility());
        // Glide's image of the seeded first photo, from the stand-in, replaces the placeholder resource
        ImageView photo = (ImageView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Robolectric reports -1 for a drawable not made from a resource, so this holds once
        // Glide's loaded image has replaced the placeholder.
        Tests.idleUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void anUnknownUserFailsAndARetryLoadsOnceTheUserExists() {
        // User 20002 is not in the seed data, so the load fails and the empty/interaction view's
        // first child shows the failure text.
        UserVisitingCardActivity activity = open("userId=20002&nickName=Nobody");
        Tests.idleUntil(() -> ((TextView) ((ViewGroup) activity.findViewById(R.id.activity_user_visiting_card_empty_interaction_view))
                .getChildAt(0)).getText().toString().startsWith("Could not load"));
        JsonObject newcomer = new JsonObject();
        newcomer.addProperty("nickName", "Newcomer Nia");
        // This registration gives the server a user with id 20002, the one the failed card asked
        // for, so a retry can succeed.
        server.call("register", null, newcomer);
        // A tap on the empty/interaction view retries the load.
        Tests.click(activity.findViewById(R.id.activity_user_visiting_card_empty_interaction_view));
        Tests.idleUntil(() -> Tests.loaded(activity));
        // The header keeps the name from the link, "Nobody", not the registered "Newcomer Nia".
        assertEquals("Nobody", ((TextView) activity.findViewById(R.id.header_layout_content_tv)).getText().toString());
    }

    @Test
    public void theOwnCardHidesBlockReportAndSayHi() {
        // Opening the card of the signed-in user's own id hides the block/report menu and say-hi.
        UserVisitingCardActivity activity = open("userId=" + user.getUserId() + "&nickName=Vera");
        Tests.idleUntil(() -> Tests.loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.header_layout_right_operate_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_user_visiting_card_hi_operate_ib).getVisibility());
    }

    /**
     * Dialog fragments are committed through the main looper, so it is run first; without that,
     * findFragmentByTag gives null.
     */
    private static DialogFragment dialog(UserVisitingCardActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void blockingAndReportingReachTheServerCloseTheCardAndReloadTheTabs() {
        // Users 10002 and 10003 like Vera, so both appear in her contacts; this sets up the 2
        // contact rows awaited below.
        for (String liker : new String[]{"10002", "10003"}) {
            server.call("likeChoose", liker, new Gson().fromJson("{\"userId\":\"" + user.getUserId() + "\",\"like\":true}", JsonObject.class));
        }
        MainActivity main = Tests.start(MainActivity.class, new Intent());
        Fragment contacts = Tests.tab(main, R.id.activity_main_contacts_rb, ContactsFragment.class);
        Fragment search = Tests.tab(main, R.id.activity_main_search_rb, SearchFragment.class);
        // Both tabs load from the server before the cards are opened: 2 contact rows and 6 search
        // rows.
        Tests.idleUntil(() -> Tests.rows(contacts) == 2 && Tests.rows(search) == 6);
        UserVisitingCardActivity blocking = open("userId=10002&nickName=Richard");
        Tests.idleUntil(() -> Tests.loaded(blocking));
        // The header's right view opens the operate menu. Item 0 leads to the userRelatedDialog,
        // whose first button confirms the block.
        Tests.click(blocking.findViewById(R.id.header_layout_right_operate_view));
        ((AlertDialog) dialog(blocking, "operateSelectDialog").getDialog()).getListView().performItemClick(null, 0, 0);
        Tests.click(dialog(blocking, "userRelatedDialog").requireView().findViewById(R.id.dialog_user_related_bt1));
        Tests.idleUntil(blocking::isFinishing);
        // The server's blocked list for Vera now holds 10002.
        assertTrue(server.call("findBlockedMembers", user.getUserId(), new JsonObject()).toString().contains("10002"));
        UserVisitingCardActivity reporting = open("userId=10003&nickName=Patricia");
        Tests.idleUntil(() -> Tests.loaded(reporting));
        Tests.click(reporting.findViewById(R.id.header_layout_right_operate_view));
        ((AlertDialog) dialog(reporting, "operateSelectDialog").getDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) dialog(reporting, "reportDialog").getDialog()).getListView().performItemClick(null, 2, 2);
        Tests.idleUntil(reporting::isFinishing);
        // A reported user no longer comes back in Vera's recommendations.
        assertTrue(!server.call("recommendCards", user.getUserId(), new JsonObject()).toString().contains("10003"));
        // Each block or report makes both tabs reload. Contacts drop from 2 to 0 because 10002 was
        // blocked and 10003 reported. Search drops from 6 to 4.
        Tests.idleUntil(() -> Tests.rows(contacts) == 0 && Tests.rows(search) == 4);
        assertEquals(View.VISIBLE, search.requireView().getVisibility());
        // After the reloads each tab still holds its two child fragments.
        assertEquals(2, search.getChildFragmentManager().getFragments().size());
        assertEquals(2, contacts.getChildFragmentManager().getFragments().size());
        // The "new" sub-tab can still be shown after the reload.
        search.requireView().findViewById(R.id.fragment_search_new_rb).performClick();
        assertTrue(!search.getChildFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void aGiftInTheLinkIsDownloadedAndPlayed() {
        // The uploaded bytes give a server URL, which the link then names as the gift file to
        // download.
        String url = server.call("uploadPhoto", user.getUserId(), new Gson().fromJson("{\"photo\":\"AQID\"}", JsonObject.class))
                .getAsJsonObject().get("url").getAsString();
        // Uri.encode keeps the URL's own ? and & from splitting the link's query.
        open("userId=10004&nickName=Charles&svgaUrl=" + Uri.encode(url));
        Tests.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = Tests.nextStarted();
        assertEquals(GiftPlayActivity.class.getName(), play.getComponent().getClassName());
        // The gift is named by the MD5 of its URL, both in the extra passed to the player and in
        // the file cached under cacheDir/svga.
        assertEquals(Tools.md5(url), play.getStringExtra("svgaName"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "svga/" + Tools.md5(url) + ".jpg").exists());
    }
}
