/*
 * Edits the user's interests as a single multiple-choice row, seeded from the optional
 * "interestsInfo" extra and saved as one profile entry.
 */
package com.jalritec.mature.activity;

import com.match.library.entity.UserProperty;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.ProfileDetailInfo;

import java.util.Collections;
import java.util.List;

/**
 * 编辑兴趣: "interestsInfo" (may be null) holds the current interests.
 */
public class EditInterestsActivity extends EditDetailsBaseActivity {

    @Override
    protected void initViews() {
        ProfileDetailInfo interestsInfo = getIntent().getParcelableExtra("interestsInfo");
        if (interestsInfo != null) {
            // The key must be the same title resource used in getProperties(), because values is
            // looked up by row title.
            values.put(R.string.lab_my_interests, interestsInfo.getValue());
        }
        super.initViews();
    }

    @Override
    protected int getTitleResId() {
        return R.string.lab_my_interests;
    }

    @Override
    protected List<UserProperty> getProperties() {
        return Collections.singletonList(new UserProperty(R.string.lab_my_interests, AppDataID.SDItemDictionaryTypeINTERESTS.getId(), true));
    }

    @Override
    protected void save() {
        // Sends only this one entry instead of the whole list; with nothing chosen, values.get
        // gives null and that is sent as the value.
        mPresenter.updateDetailsInfo(new ProfileDetailInfo(AppTypeID.SDItemTYPE_DETAIL.getType(),
                AppDataID.SDItemDictionaryTypeINTERESTS.getId(), values.get(R.string.lab_my_interests)), true);
    }
}
