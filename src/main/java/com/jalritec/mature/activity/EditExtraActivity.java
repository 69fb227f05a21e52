/*
 * Edits the extra profile entries as twelve fixed rows. Before the base class builds the rows, it
 * copies any current value from the "detailInfos" extra into values by matching each row's
 * dictionary id. Saving sends every row at once through saveDetailsInfos.
 */
package com.jalritec.mature.activity;

import android.os.Bundle;
import android.util.SparseArray;

import com.match.library.entity.UserProperty;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.entity.ProfileDetailInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 编辑附加资料: "detailInfos" holds the current entries by dictionary id; every row is saved at once.
 */
public class EditExtraActivity extends EditDetailsBaseActivity {

    @Override
    protected void initViews() {
        Bundle extras = getIntent().getExtras();
        // Both a missing extras bundle and a missing "detailInfos" entry leave every row without a
        // starting value.
        SparseArray<ProfileDetailInfo> detailInfos = extras == null ? null : extras.getSparseParcelableArray("detailInfos");
        for (UserProperty property : getProperties()) {
            // The sparse array is keyed by dictionary id, while values is keyed by title, so each
            // row's lookup bridges the two keys.
            ProfileDetailInfo detailInfo = detailInfos == null ? null : detailInfos.get(property.getDataID());
            // A row with no current entry gets nothing put into values; it shows empty and is
            // saved with a null value unless the user picks one.
            if (detailInfo != null) {
                values.put(property.getTitleResId(), detailInfo.getValue());
            }
        }
        // This must come last, because the base class reads values while it builds each row.
        super.initViews();
    }

    @Override
    protected int getTitleResId() {
        return R.string.lab_extras;
    }

    @Override
    protected List<UserProperty> getProperties() {
        // A new list is built on every call, and its order is the order of the rows on screen and
        // of the saved entries; the third argument marks the rows that allow several choices.
        return Arrays.asList(new UserProperty(R.string.lab_height, AppDataID.SDItemDictionaryTypeHEIGHT.getId(), false),
                new UserProperty(R.string.lab_languages, AppDataID.SDItemDictionaryTypeLANGUAGE.getId(), true),
                new UserProperty(R.string.lab_zodiac, AppDataID.SDItemDictionaryTypeZODIAC.getId(), false),
                new UserProperty(R.string.lab_ethnicity, AppDataID.SDItemDictionaryTypeETHNICITY.getId(), true),
                new UserProperty(R.string.lab_children, AppDataID.SDItemDictionaryTypeCHILDREN.getId(), false),
                new UserProperty(R.string.lab_education_level, AppDataID.SDItemDictionaryTypeEDUCATION.getId(), false),
                new UserProperty(R.string.lab_religious_beliefs, AppDataID.SDItemDictionaryTypeRELIGION.getId(), true),
                new UserProperty(R.string.lab_politics, AppDataID.SDItemDictionaryTypePOLITICS.getId(), false),
                new UserProperty(R.string.lab_drinking, AppDataID.SDItemDictionaryTypeDRINKING.getId(), false),
                new UserProperty(R.string.lab_smoking, AppDataID.SDItemDictionaryTypeSMOKING.getId(), false),
                new UserProperty(R.string.lab_marijuana, AppDataID.SDItemDictionaryTypeMARIJUANA.getId(), false),
                new UserProperty(R.string.lab_drugs, AppDataID.SDItemDictionaryTypeDRUGS.getId(), false));
    }

    @Override
    protected void save() {
        saveDetailsInfos();
    }
}
