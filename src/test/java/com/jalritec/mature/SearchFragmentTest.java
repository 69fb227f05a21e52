/*
 * Exercises the search tab of the main screen under Robolectric. Each test signs up a user, then
 * opens the tab through a new MainActivity and waits for the first child fragment's list to fill.
 * Filter rows open pickers or upgrade screens, and the submit button reloads the list. The filter
 * is kept in the searchFilterKey data param, so a reopened tab starts from it. names binds every
 * row to read it, so results are compared as ordered lists of names.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.fragment.SearchFragment;
import com.match.library.activity.PlayActivity;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.Tools;
import com.match.library.view.GeneralRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search tab, its filters and the paged results. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private MainActivity main;
    private SearchFragment search;

    @Before
    public void setUp() {
        Tests.signUp(Tests.server(), "Seeker Sam");
    }

    /**
     * Replaces main and search on each call, which lets the first test check that filters survive
     * a restart.
     */
    private void openTab() {
        main = Tests.start(MainActivity.class, new Intent());
        search = (SearchFragment) Tests.tab(main, R.id.activity_main_search_rb, SearchFragment.class);
        Tests.idleUntil(() -> !names().isEmpty());
    }

    /** the names the Everyone tab lists, each row bound as the list would bind it */
    private List<String> names() {
        // The results live in the first child fragment of the search fragment, whose refresh view
        // wraps the RecyclerView.
        GeneralRefreshView list = search.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.general_refresh_content_view);
        return Tests.rowTexts(list.getAppRecyclerView(), R.id.search_item_name_tv);
    }

    private String text(int id) {
        return ((TextView) search.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Presses submit and waits until exactly the expected names are listed, in that order.
     */
    private void submit(List<String> expected) {
        Tests.click(search.requireView().findViewById(R.id.search_filter_item_submit_bt));
        Tests.idleUntil(() -> names().equals(expected));
    }

    @Test
    public void genderAndAgeRangeNarrowTheResultsAndSurviveARestart() {
        openTab();
        // The defaults are both genders and ages 40 to 90, giving six results.
        assertEquals(6, names().size());
        assertEquals("Man & Woman", text(R.id.search_filter_item_show_me_tv));
        assertEquals("40 - 90", text(R.id.search_filter_item_age_range_tv));
        Tests.click(search.requireView().findViewById(R.id.search_filter_item_show_me_view));
        // Position 1 of the show-me picker narrows to women, leaving three results.
        Tests.choose(search.getChildFragmentManager(), 1);
        submit(List.of("Margaret", "Patricia", "Barbara"));
        Tests.click(search.requireView().findViewById(R.id.search_filter_item_age_range_view));
        // In this picker, indexes 20 and 25 show as 60 - 65, forty above each index.
        Tests.choose(search.getChildFragmentManager(), 20, 25);
        assertEquals("60 - 65", text(R.id.search_filter_item_age_range_tv));
        submit(List.of("Patricia", "Barbara"));
        // A second MainActivity reads the saved filter, so Woman and the two names return without
        // resubmitting.
        openTab();
        assertEquals("Woman", text(R.id.search_filter_item_show_me_tv));
        assertEquals(List.of("Patricia", "Barbara"), names());
        RecyclerView list = ((GeneralRefreshView) search.getChildFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Row 1 is Barbara, and clicking it opens her card.
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        Tests.assertCardOf("Barbara", Tests.nextStarted());
    }

    @Test
    public void vipFiltersSendOthersToTheUpgradeScreen() {
        openTab();
        // Without VIP, the zodiac filter opens PlayActivity at index 4 instead of a
        // dataSelectDialog. The car distance button opens an upgrade screen with its event name
        // and stays unchecked.
        Tests.click(search.requireView().findViewById(R.id.search_filter_item_zodiac_view));
        Intent upgrade = Tests.nextStarted();
        assertEquals(PlayActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(4, upgrade.getIntExtra("index", -1));
        assertNull(search.getChildFragmentManager().findFragmentByTag("dataSelectDialog"));
        RadioButton car = search.requireView().findViewById(R.id.search_filter_item_car_rb);
        car.performClick();
        assertEquals("Search_filter_distance_upgrade_success", Tests.nextStarted().getStringExtra("eventName"));
        assertTrue(!car.isChecked());
    }

    @Test
    public void aVipMemberFiltersByDistanceAndLevelAndResetRestoresAll() {
        // The session user is made VIP, and a stored filter with vipFlag false is written before
        // the tab opens, so the level reads Member and four results show.
        AppUserInfo vip = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();
        vip.setVipFlag(true);
        AppUserManager.Instance().setUserInfo(vip);
        Tools.updateDataSp("searchFilterKey", "{\"condition\":{\"vipFlag\":false}}");
        // A GPS last-known location is set so the distance filter has a position to measure from.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.05);
        here.setLongitude(-118.24);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openTab();
        assertEquals("Member", text(R.id.search_filter_item_member_level_tv));
        assertEquals(List.of("Richard", "Patricia", "Barbara", "Thomas"), names());
        // The car option narrows the list to Patricia and Thomas and stores distanceType 2 in the
        // saved filter.
        search.requireView().findViewById(R.id.search_filter_item_car_rb).performClick();
        submit(List.of("Patricia", "Thomas"));
        assertTrue(Tools.getDataParam("searchFilterKey").contains("\"distanceType\":\"2\""));
        // Reset restores all six results, both member levels, and gender 1,2 in the saved filter.
        Tests.click(search.requireView().findViewById(R.id.search_filter_item_reset_bt));
        Tests.idleUntil(() -> names().size() == 6);
        assertEquals("VIP, Member", text(R.id.search_filter_item_member_level_tv));
        assertTrue(Tools.getDataParam("searchFilterKey").contains("\"gender\":\"1,2\""));
    }
}
