/*
 * Drives each profile editing screen under Robolectric against a stub server, and checks what it
 * saved by reading the user's detail back from that server. A fresh user is signed up before every
 * test. The detail and entry helpers fetch the detail anew on each call, so a check made after a
 * save never sees an older copy. Screens are started with explicit intents carrying the extras
 * they read, such as the user, the contacts or the detail entries. Tests reach editable rows by
 * index, pick dialog items through Tests.choose, and press the header button to save.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalritec.mature.activity.EditAlbumsActivity;
import com.jalritec.mature.activity.EditBasicActivity;
import com.jalritec.mature.activity.EditExtraActivity;
import com.jalritec.mature.activity.EditInterestsActivity;
import com.jalritec.mature.activity.EditPreferencesActivity;
import com.jalritec.mature.activity.PerfectExtraActivity;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.entity.UserProperty;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;
import com.match.main.activity.EditContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import stub.server.StubServer;

/** The profile editing screens, each saving to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private StubServer server;
    private AppUserInfo user;

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Profile Painter");
    }

    /**
     * Each call asks the server again, so repeated calls within one test see the latest saved
     * state.
     */
    private JsonObject detail() {
        return Tests.detail(server, user.getUserId());
    }

    /** the profile entry of the dictionary, "" when it is not set */
    private String entry(int dataId) {
        // Scans profileDetailInfos for the entry whose code equals dataId and returns its value. A
        // missing array, or no matching code, falls through to the empty result.
        JsonArray infos = detail().getAsJsonArray("profileDetailInfos");
        for (int i = 0; infos != null && i < infos.size(); i++) {
            if (infos.get(i).getAsJsonObject().get("code").getAsInt() == dataId) {
                return infos.get(i).getAsJsonObject().get("value").getAsString();
            }
        }
        return "";
    }

    /**
     * Rows are the children of the details content layout, so index 0 is the first editable entry
     * of whichever edit screen is passed in.
     */
    private static View row(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.activity_edit_details_content_layout)).getChildAt(index);
    }

    /**
     * Builds an explicit intent from the application context, so the start names a component for
     * the given class.
     */
    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void basicsShowTheUserAndANewNameIsSaved() {
        // The user is handed over as the userInfo extra, and the screen fills the name and gender
        // rows from it.
        EditBasicActivity activity = Tests.start(EditBasicActivity.class, intent(EditBasicActivity.class).putExtra("userInfo", user));
        assertEquals("Profile Painter", ((TextView) activity.findViewById(R.id.activity_edit_basic_name_tv)).getText().toString());
        assertEquals("Man", ((TextView) activity.findViewById(R.id.activity_edit_basic_gender_tv)).getText().toString());
        Tests.click(activity.findViewById(R.id.activity_edit_basic_name_view));
        // The name row starts an editor for a result, titled with lab_name. Feeding back RESULT_OK
        // with a nickName extra makes the screen save that name.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.lab_name), edit.getStringExtra("title"));
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("nickName", "Painter Paul"));
        Tests.idleUntil(() -> "Painter Paul".equals(((TextView) activity.findViewById(R.id.activity_edit_basic_name_tv)).getText().toString()));
        // The new name reaches both the server's baseInfo and the user held by AppUserManager.
        assertEquals("Painter Paul", detail().getAsJsonObject("baseInfo").get("nickName").getAsString());
        assertEquals("Painter Paul", AppUserManager.Instance().getBaseUserInfo().getNickName());
    }

    @Test
    public void aPickedPhotoIsUploadedAndCanBeDeleted() {
        EditAlbumsActivity activity = Tests.start(EditAlbumsActivity.class, intent(EditAlbumsActivity.class));
        Uri picked = Uri.parse("content://pictures/1");
        // The content resolver is given three bytes for the picked uri, so the upload has data to
        // read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The slot tagged 0 is the first album slot; tapping it while it is empty opens a
        // GET_CONTENT picker.
        Tests.click(activity.findViewById(R.id.activity_edit_albums_layout).findViewWithTag(0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The wait ends when the most recent dialog is no longer showing.
        Tests.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, detail().getAsJsonArray("albumInfos").size());
        String url = detail().getAsJsonArray("albumInfos").get(0).getAsJsonObject().get("url").getAsString();
        // The first uploaded photo also becomes the avatar in baseInfo.
        assertEquals(url, detail().getAsJsonObject("baseInfo").get("avatar").getAsString());
        // Tapping the filled slot asks for confirmation. Its positive button deletes the photo,
        // which also removes the avatar.
        Tests.click(activity.findViewById(R.id.activity_edit_albums_layout).findViewWithTag(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tests.idleUntil(() -> detail().getAsJsonArray("albumInfos").size() == 0);
        assertFalse(detail().getAsJsonObject("baseInfo").has("avatar"));
    }

    @Test
    public void contactsArePrefilledAndSaved() {
        // The prefilled contact is type 1 with value line-id, passed in a SparseArray under
        // sparseContactInfos.
        SparseArray<ProfileContactInfo> contacts = new SparseArray<>();
        contacts.put(1, new ProfileContactInfo(1, "line-id"));
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("sparseContactInfos", contacts);
        EditContactActivity activity = Tests.start(EditContactActivity.class, intent(EditContactActivity.class).putExtras(bundle));
        assertEquals("line-id", ((EditText) activity.findViewById(R.id.activity_edit_contact_line_et)).getText().toString());
        ((EditText) activity.findViewById(R.id.activity_edit_contact_instagram_et)).setText(" @paul ");
        // The Instagram text was typed with surrounding spaces. After saving, the server holds it
        // trimmed as type 4, so " @paul " becomes "@paul", placed after the untouched type 1
        // entry.
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        assertEquals("[{\"type\":1,\"value\":\"line-id\"},{\"type\":4,\"value\":\"@paul\"}]", detail().get("contactDetailList").toString());
    }

    @Test
    public void interestsArePickedFromTheDictionaryAndSaved() {
        EditInterestsActivity activity = Tests.start(EditInterestsActivity.class, intent(EditInterestsActivity.class));
        // Positions 4 and 0 are picked in that order, yet the row reads Travel, Music and the
        // saved ids are 1,5. Choices are therefore kept in dictionary order, and here each id is
        // one above its position.
        Tests.click(row(activity, 0));
        Tests.choose(activity, 4, 0);
        assertEquals("Travel, Music", ((TextView) activity.findViewById(R.id.edit_detail_item_value_tv)).getText().toString());
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        assertEquals("1,5", entry(AppDataID.SDItemDictionaryTypeINTERESTS.getId()));
    }

    @Test
    public void preferencesKeepARangeOfAgesAndTheGenders() {
        EditPreferencesActivity activity = Tests.start(EditPreferencesActivity.class, intent(EditPreferencesActivity.class));
        // Picking 2 and 4 on the age row is rejected with the lab_range_error toast. The later
        // four-number choice saves the range 42,60, and position 1 on the gender row saves as 2.
        Tests.click(row(activity, 0));
        Tests.choose(activity, 2, 4);
        assertEquals(activity.getString(R.string.lab_range_error), ShadowToast.getTextOfLatestToast());
        Tests.choose(activity, 2, 4, 10, 20);
        Tests.click(row(activity, 1));
        Tests.choose(activity, 1);
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        JsonObject preference = detail().getAsJsonObject("baseInfo").getAsJsonObject("preference");
        assertEquals("42,60", preference.get("ageRange").getAsString());
        assertEquals("2", preference.get("gender").getAsString());
    }

    @Test
    public void extrasArePrefilledAndAllSavedTogether() {
        SparseArray<ProfileDetailInfo> detailInfos = new SparseArray<>();
        // Zodiac is prefilled with value 3, and it shows as Gemini in row 2, the third of twelve
        // rows.
        detailInfos.put(AppDataID.SDItemDictionaryTypeZODIAC.getId(), new ProfileDetailInfo(1, AppDataID.SDItemDictionaryTypeZODIAC.getId(), "3"));
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("detailInfos", detailInfos);
        EditExtraActivity activity = Tests.start(EditExtraActivity.class, intent(EditExtraActivity.class).putExtras(bundle));
        assertEquals(12, ((ViewGroup) activity.findViewById(R.id.activity_edit_details_content_layout)).getChildCount());
        assertEquals("Gemini", ((TextView) row(activity, 2).findViewById(R.id.edit_detail_item_value_tv)).getText().toString());
        // Picking positions 0 and 2 on the language row saves 1,3. The untouched zodiac is still
        // saved as 3, so the save sends every entry together.
        Tests.click(row(activity, 1));
        Tests.choose(activity, 0, 2);
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        assertEquals("1,3", entry(AppDataID.SDItemDictionaryTypeLANGUAGE.getId()));
        assertEquals("3", entry(AppDataID.SDItemDictionaryTypeZODIAC.getId()));
    }

    @Test
    public void perfectExtrasFillTheUndoneEntriesAndCannotBeLeft() {
        ArrayList<UserProperty> undone = new ArrayList<>();
        // One undone drinking entry is passed in. The back press is ignored, so the screen stays
        // open until the entry is saved.
        undone.add(new UserProperty(R.string.lab_drinking, AppDataID.SDItemDictionaryTypeDRINKING.getId(), false));
        PerfectExtraActivity activity = Tests.start(PerfectExtraActivity.class, intent(PerfectExtraActivity.class).putParcelableArrayListExtra("undoneExtras", undone));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Tests.click(row(activity, 0));
        // Position 1 of the drinking choices saves as 2.
        Tests.choose(activity, 1);
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        assertEquals("2", entry(AppDataID.SDItemDictionaryTypeDRINKING.getId()));
    }

    @Test
    public void dictionaryChoicesFollowDictionaryOrderAndJoinTheirIds() {
        // Pairs the LANGUAGE dictionary id with 1, the form getSelectData and appendMutableValue
        // are given here.
        int[] languages = {AppDataID.SDItemDictionaryTypeLANGUAGE.getId(), 1};
        AppDataManager data = AppDataManager.Instance();
        // Ids 3,1 come back in dictionary order, so English, id 1, comes first. Ids 3,9,1 join
        // back as 1,3, dropping the 9. A null string gives an empty list.
        assertEquals("English", data.getSelectData("3,1", languages).get(0).getKey());
        assertEquals("1,3", data.appendMutableValue(data.getSelectData("3,9,1", languages), ","));
        assertTrue(data.getSelectData(null, languages).isEmpty());
        // findDataById resolves id 1 in the DRUGS dictionary to an item that has a value.
        assertNotNull(data.findDataById(AppDataID.SDItemDictionaryTypeDRUGS.getId(), 1).getValue());
    }
}
