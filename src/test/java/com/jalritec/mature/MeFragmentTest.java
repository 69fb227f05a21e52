/*
 * Exercises the Me tab of MainActivity and the screens it opens, against a StubServer on which
 * setUp signs up a new user. header() starts MainActivity, taps the Me tab and waits for the
 * refresh list's first header view. That header holds the profile, answers, badges and entries the
 * tests read. header() also keeps the activity in main, for views that live outside the header.
 * The tests cover the new user's profile text, where each entry leads, event-bus registration tied
 * to the fragment's view, reloading after server-side changes, the daily reward and sign-in,
 * blocked members and the unpaid payment screens.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalritec.mature.activity.BlockedMembersActivity;
import com.jalritec.mature.activity.EditAlbumsActivity;
import com.jalritec.mature.activity.EditAnswerActivity;
import com.jalritec.mature.activity.EditBasicActivity;
import com.jalritec.mature.activity.EditExtraActivity;
import com.jalritec.mature.activity.EditInterestsActivity;
import com.jalritec.mature.activity.EditPreferencesActivity;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.fragment.MeFragment;
import com.match.interact.activity.SignActivity;
import com.match.library.activity.PlayActivity;
import com.match.library.entity.MainTabType;
import com.match.library.manager.EventBusManager;
import com.match.library.utils.Tools;
import com.match.library.view.GeneralRefreshView;
import com.match.main.activity.EditContactActivity;
import com.match.main.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** The Me tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private StubServer server;
    private AppUserInfo user;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Maurice Minor");
    }

    /**
     * Each call starts a new MainActivity and replaces main, so each test calls it once and reuses
     * the header it returns.
     */
    private View header() {
        main = Tests.start(MainActivity.class, new Intent());
        main.findViewById(R.id.activity_main_me_rb).performClick();
        GeneralRefreshView refreshView = main.findViewById(R.id.general_refresh_content_view);
        List<View> headers = refreshView.getAppRecyclerView().getHeaderViews();
        Tests.idleUntil(() -> !headers.isEmpty());
        return headers.get(0);
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /** taps the view and returns the screen it opened */
    private static Intent open(View view) {
        Tests.click(view);
        return Tests.nextStarted();
    }

    /**
     * Only the component's class name is compared, so extras are checked separately where they
     * matter, as with userInfo and questionInfos.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tabShowsTheNewUsersProfileCoinsAndMinutes() {
        View header = header();
        assertEquals("Maurice Minor", text(header, R.id.me_header_item_nick_name_tv));
        // The age is whole years from the birth date to today, so the expected text keeps matching
        // as the clock moves.
        int age = Period.between(LocalDate.parse("1960-01-01"), LocalDate.now()).getYears();
        assertEquals(age + ", Man · Los Angeles, California, United States", text(header, R.id.me_header_item_age_address_tv));
        assertEquals("0 public photos", text(header, R.id.me_header_item_photos_count_tv));
        // A new user has none of these five extra fields filled, so all five are listed after Add.
        assertEquals("Add: Height, Languages, Zodiac, Ethnicity, Children", text(header, R.id.me_header_item_extra_type1_tv));
        assertEquals("50 - 70, Show me: Woman, Allow contact from: Man, Woman", text(header, R.id.me_header_item_preference_tv));
        // Each of the three answer slots shows + while it is empty. A filled slot shows ×, as the
        // refresh test checks.
        for (int id : new int[]{R.id.me_header_item_answer_one_operate_bt, R.id.me_header_item_answer_two_operate_bt, R.id.me_header_item_answer_three_operate_bt}) {
            assertEquals("+", text(header, id));
        }
        // The coin count sits in the activity's header bar, not in the fragment's header, so it is
        // read through main.
        assertEquals("20", ((TextView) main.findViewById(R.id.header_layout_coins_view)).getText().toString());
        assertEquals("10", text(header, R.id.me_header_item_free_minutes_tv));
        assertEquals(View.VISIBLE, header.findViewById(R.id.me_header_item_contact_content_layout).getVisibility());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        View header = header();
        Intent basic = open(header.findViewById(R.id.me_header_item_basic_edit_view));
        assertOpens(EditBasicActivity.class, basic);
        // The basic-info screen receives the user as a Serializable under userInfo. For the
        // preference entry, only the presence of its preferenceInfo extra is checked, not the
        // screen it opens.
        assertEquals(user.getUserId(), ((AppUserInfo) basic.getSerializableExtra("userInfo")).getUserId());
        assertOpens(EditInterestsActivity.class, open(header.findViewById(R.id.me_header_item_interests_edit_view)));
        assertNotNull(open(header.findViewById(R.id.me_header_item_preference_edit_view)).getSerializableExtra("preferenceInfo"));
        assertOpens(EditExtraActivity.class, open(header.findViewById(R.id.me_header_item_extra_edit_view)));
        assertOpens(EditContactActivity.class, open(header.findViewById(R.id.me_header_item_contact_edit_view)));
        Intent answer = open(header.findViewById(R.id.me_header_item_answer_two_operate_bt));
        assertOpens(EditAnswerActivity.class, answer);
        // The answer slot passes the full list of five questions, not just one question.
        assertEquals(5, answer.getParcelableArrayListExtra("questionInfos").size());
        assertOpens(EditAlbumsActivity.class, open(header.findViewById(R.id.me_header_item_albums_view)));
        assertOpens(EditAlbumsActivity.class, open(header.findViewById(R.id.me_header_item_edit_avatar_ib)));
        assertOpens(SettingActivity.class, open(main.findViewById(R.id.header_layout_setting_view)));
        assertOpens(PlayActivity.class, open(main.findViewById(R.id.header_layout_coins_view)));
        assertOpens(PlayActivity.class, open(header.findViewById(R.id.me_header_item_upgrade_bt)));
        // The visiting-card button opens the user's own card, which is checked by nickname.
        Tests.assertCardOf(user.getNickName(), open(main.findViewById(R.id.header_layout_visiting_card_view)));
    }

    @Test
    public void theTabTakesEventsOnlyWhileItHasAView() {
        header();
        Fragment me = Tests.tab(main, R.id.activity_main_me_rb, MeFragment.class);
        // commitNow applies each transaction at once, so the registration can be checked straight
        // after. Detaching drops the fragment's view and its bus registration, and attaching
        // restores both.
        main.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(me));
        main.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(me));
    }

    @Test
    public void anAnswerSavedElsewhereAndThreeLanguagesShowAfterARefresh() {
        View header = header();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", "4");
        answer.addProperty("answer", "Kyoto in the autumn.");
        // Both changes are made directly on the server, and the header shows neither until the Me
        // refresh posted below.
        server.call("updateQuestionInfo", user.getUserId(), answer);
        JsonObject languages = new JsonObject();
        languages.addProperty("type", 1);
        languages.addProperty("code", 12);
        languages.addProperty("value", "3,1,2");
        server.call("updateDetailsInfo", user.getUserId(), languages);
        // This is the same kind of MainTabType array the answer screen posts after saving, and it
        // reloads the header in place.
        EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
        // Once reloaded, the first answer slot shows × with the answer saved under id 4, while
        // slot two stays +.
        Tests.idleUntil(() -> "×".equals(text(header, R.id.me_header_item_answer_one_operate_bt)));
        assertEquals("Kyoto in the autumn.", text(header, R.id.me_header_item_answer_one_value_tv));
        assertEquals("+", text(header, R.id.me_header_item_answer_two_operate_bt));
        // The languages line now leads the extras text, and Height stays in the Add list on the
        // next line.
        assertTrue(text(header, R.id.me_header_item_extra_type1_tv).startsWith("speaks English, Spanish and French\nAdd: Height"));
    }

    @Test
    public void rewardBadgeClearsForTheDayAndSigningInAddsCoinsOnce() {
        View header = header();
        TextView badge = header.findViewById(R.id.fragment_me_vip_become_badge_view);
        TextView tabBadge = main.findViewById(R.id.activity_main_me_badge_view);
        // A new user starts with a badge of 1 on both the header entry and the tab button.
        assertEquals("1", badge.getText().toString());
        assertEquals("1", tabBadge.getText().toString());
        assertEquals(View.VISIBLE, tabBadge.getVisibility());
        // The tap hides both badges and caches today's date in BASIC_ISO_DATE form under the
        // vipBeComeClickTime key.
        Tests.click(header.findViewById(R.id.me_header_item_vip_become_ib));
        // the card tab has led the new user to the interests screen before
        Tests.idleUntil(() -> SignActivity.class.getName().equals(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), Tools.getDataParam(Tools.getCacheKey("vipBeComeClickTime")));
        Intent sign = Tests.nextStarted();
        assertOpens(SignActivity.class, sign);
        SignActivity activity = Tests.start(SignActivity.class, sign);
        // The sign-in screen shows seven day views in its row.
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.activity_sign_days_layout)).getChildCount());
        // The first sign-in raises coins from 20 to 25, both on the server and in the header bar
        // of the still-running main screen, and disables the button.
        Tests.click(activity.findViewById(R.id.activity_sign_submit_bt));
        Tests.idleUntil(() -> !activity.findViewById(R.id.activity_sign_submit_bt).isEnabled());
        assertEquals(25, server.call("findCoinsMinutes", user.getUserId(), new JsonObject()).getAsJsonObject().get("coins").getAsInt());
        assertEquals("25", ((TextView) main.findViewById(R.id.header_layout_coins_view)).getText().toString());
        // A second click on the same screen is refused with a toast, and the server total stays at
        // 25, so the reward is given once.
        Tests.click(activity.findViewById(R.id.activity_sign_submit_bt));
        Tests.idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("You have signed in today"));
        assertEquals(25, server.call("findCoinsMinutes", user.getUserId(), new JsonObject()).getAsJsonObject().get("coins").getAsInt());
    }

    @Test
    public void settingsListABlockedUserAndUnblockIt() {
        JsonObject target = new JsonObject();
        target.addProperty("targetID", "10001");
        // The block is recorded on the server before SettingActivity starts, so the blocked list
        // finds it on its first load.
        server.call("blockUser", user.getUserId(), target);
        SettingActivity settings = Tests.start(SettingActivity.class, new Intent());
        Intent blocked = open(settings.findViewById(R.id.activity_setting_blocked_view));
        assertOpens(BlockedMembersActivity.class, blocked);
        BlockedMembersActivity activity = Tests.start(BlockedMembersActivity.class, blocked);
        GeneralRefreshView list = activity.findViewById(R.id.general_refresh_content_view);
        Tests.idleUntil(() -> list.getAppRecyclerView().getAdapter().getItemCount() == 1);
        // Measuring and laying out the recycler at 480 by 800 makes it create row views, so
        // getChildAt(0) returns the bound first row.
        list.getAppRecyclerView().measure(0, 0);
        list.getAppRecyclerView().layout(0, 0, 480, 800);
        View row = list.getAppRecyclerView().getChildAt(0);
        assertEquals("Margaret", ((TextView) row.findViewById(R.id.blocked_member_item_name_tv)).getText().toString());
        // Unblocking empties both the list on screen and the server's findBlockedMembers list.
        Tests.click(row.findViewById(R.id.blocked_member_item_unblock_bt));
        Tests.idleUntil(() -> list.getAppRecyclerView().getAdapter().getItemCount() == 0);
        assertEquals(0, server.call("findBlockedMembers", user.getUserId(), new JsonObject()).getAsJsonObject().getAsJsonArray("list").size());
    }

    @Test
    public void upgradeAndCoinsScreensEndUnpaid() {
        // index 4 selects the page the benefits pager opens on. The second screen's coins flag
        // switches it to coin products.
        PlayActivity play = Tests.start(PlayActivity.class, new Intent().putExtra("index", 4).putExtra("eventName", "Me_upgrade_success"));
        LinearLayout products = play.findViewById(R.id.activity_play_products_layout);
        Tests.idleUntil(() -> products.getChildCount() == 2);
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) play.findViewById(R.id.activity_play_benefits_vp)).getCurrentItem());
        // Tapping a product leaves the payment unpaid: the screen stays open with the unpaid
        // status, and the server records no vipFlag.
        Tests.click(products.getChildAt(0));
        assertEquals(play.getString(R.string.lab_payment_unpaid), ((TextView) play.findViewById(R.id.activity_play_status_tv)).getText().toString());
        assertFalse(play.isFinishing());
        assertFalse(Tests.detail(server, user.getUserId()).getAsJsonObject("baseInfo").has("vipFlag"));
        PlayActivity coins = Tests.start(PlayActivity.class, new Intent().putExtra("coins", true));
        LinearLayout coinProducts = coins.findViewById(R.id.activity_play_products_layout);
        Tests.idleUntil(() -> coinProducts.getChildCount() == 2);
        assertTrue(((TextView) coinProducts.getChildAt(0)).getText().toString().startsWith("100 coins"));
        // Choosing the 100-coin product without payment leaves the balance at the starting 20.
        Tests.click(coinProducts.getChildAt(0));
        assertEquals(20, server.call("findCoinsMinutes", user.getUserId(), new JsonObject()).getAsJsonObject().get("coins").getAsInt());
    }
}
