/*
 * Edits the match preferences: an age range and two gender rows, read from and written back into a
 * PreferenceInfo.
 */
package com.jalritec.mature.activity;

import com.match.library.entity.UserProperty;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.entity.PreferenceInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 编辑偏好: "preferenceInfo" holds the age range, whom to show and who may contact the user.
 */
public class EditPreferencesActivity extends EditDetailsBaseActivity {
    /**
     * The object from the intent, or a new empty one, is kept so that save() writes the edited
     * fields back into it.
     */
    private PreferenceInfo preferenceInfo;

    @Override
    protected void initViews() {
        preferenceInfo = (PreferenceInfo) getIntent().getSerializableExtra("preferenceInfo");
        if (preferenceInfo == null) {
            // Without the extra, the rows start from an empty PreferenceInfo.
            preferenceInfo = new PreferenceInfo();
        }
        // Getters that return null leave those rows empty.
        values.put(R.string.lab_age_range, preferenceInfo.getAgeRange());
        values.put(R.string.lab_show_me, preferenceInfo.getGender());
        values.put(R.string.lab_allow_contact, preferenceInfo.getContactsGender());
        super.initViews();
    }

    @Override
    protected int getTitleResId() {
        return R.string.lab_preferences;
    }

    @Override
    protected List<UserProperty> getProperties() {
        // Both gender rows use the same dictionary id and differ only by title, which is why
        // values is keyed by title rather than by dictionary id.
        return Arrays.asList(new UserProperty(R.string.lab_age_range, AppDataID.SDItemDictionaryTypeAGE.getId(), false),
                new UserProperty(R.string.lab_show_me, AppDataID.SDItemDictionaryTypeGENDER.getId(), true),
                new UserProperty(R.string.lab_allow_contact, AppDataID.SDItemDictionaryTypeGENDER.getId(), true));
    }

    @Override
    protected int getMinSpan(int dataID) {
        // Only the age row is a range, shown as "from - to", with its two ends at least 5 apart;
        // every other dictionary returns 0.
        return dataID == AppDataID.SDItemDictionaryTypeAGE.getId() ? 5 : 0;
    }

    @Override
    protected void save() {
        // Writing into the same object keeps any other fields it carried from the intent when it
        // is sent.
        preferenceInfo.setAgeRange(values.get(R.string.lab_age_range));
        preferenceInfo.setGender(values.get(R.string.lab_show_me));
        preferenceInfo.setContactsGender(values.get(R.string.lab_allow_contact));
        mPresenter.updatePreference(preferenceInfo, true);
    }
}
