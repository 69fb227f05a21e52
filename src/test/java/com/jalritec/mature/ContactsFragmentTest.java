/*
 * Checks the contacts tab's two lists, people who liked the signed-up user and people who visited
 * the user's card, against a StubServer that setUp seeds with one like and one card visit. list()
 * starts MainActivity, switches to the contacts tab and takes the recycler of the child fragment
 * at the given index. tapFirst clicks that list's first row and returns the screen the click
 * started. A plain member sees hidden entries, and tapping one leads to the upgrade screen. Once
 * the VIP flag is set, real names show and tapping a row opens that person's card.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.fragment.ContactsFragment;
import com.match.library.activity.PlayActivity;
import com.match.library.manager.AppUserManager;
import com.match.library.view.GeneralRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.StubServer;

/** Who liked the user and who visited the user's card. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    private AppUserInfo user;
    private ContactsFragment contacts;

    @Before
    public void setUp() {
        StubServer server = Tests.server();
        user = Tests.signUp(server, "Popular Pam");
        JsonObject like = new JsonObject();
        like.addProperty("userId", user.getUserId());
        like.addProperty("like", true);
        // Both actions are made under other ids and aimed at the new user, so each list ends up
        // with exactly one row, which list() waits for.
        server.call("likeChoose", "10001", like);
        JsonObject visit = new JsonObject();
        visit.addProperty("targetID", user.getUserId());
        server.call("findUserDetail", "10006", visit);
    }

    /**
     * tab indexes the contacts fragment's child fragments: the tests use 0 for the liked-me list
     * and 1 for visitors. Each call starts a new MainActivity and reassigns the contacts field.
     */
    private RecyclerView list(int tab) {
        MainActivity main = Tests.start(MainActivity.class, new Intent());
        contacts = (ContactsFragment) Tests.tab(main, R.id.activity_main_contacts_rb, ContactsFragment.class);
        RecyclerView list = ((GeneralRefreshView) contacts.getChildFragmentManager().getFragments().get(tab).requireView()
                .findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        Tests.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        return list;
    }

    /** taps the first row and returns the screen it opened */
    private static Intent tapFirst(RecyclerView list) {
        // Creating and binding a holder for position 0 by hand lets the row's click listener run
        // without laying out the recycler.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        return Tests.nextStarted();
    }

    @Test
    public void bothListsShowTheUsersHiddenAndTapsOfferTheUpgrade() {
        RecyclerView likedMe = list(0);
        assertEquals(List.of(Tests.string(R.string.lab_hidden_name)), Tests.rowTexts(likedMe, R.id.contacts_item_name_tv));
        Intent upgrade = tapFirst(likedMe);
        assertEquals(PlayActivity.class.getName(), upgrade.getComponent().getClassName());
        // Index 4 picks the page the upgrade screen's benefits pager opens on, as checked in
        // MeFragmentTest.
        assertEquals(4, upgrade.getIntExtra("index", -1));
        RecyclerView visitors = list(1);
        assertEquals(List.of(Tests.string(R.string.lab_visited_you)), Tests.rowTexts(visitors, R.id.contacts_item_info_tv));
        assertEquals("Contacts_visitors_upgrade_success", tapFirst(visitors).getStringExtra("eventName"));
    }

    @Test
    public void aVipMemberSeesWhoAndOpensTheirCards() {
        user.setVipFlag(true);
        // The manager has to hold the changed user before list() starts MainActivity, so the new
        // screen sees the VIP flag.
        AppUserManager.Instance().setUserInfo(user);
        RecyclerView likedMe = list(0);
        assertEquals(List.of("Margaret"), Tests.rowTexts(likedMe, R.id.contacts_item_name_tv));
        Tests.assertCardOf("Margaret", tapFirst(likedMe));
        assertEquals(List.of("Thomas"), Tests.rowTexts(list(1), R.id.contacts_item_name_tv));
    }
}
