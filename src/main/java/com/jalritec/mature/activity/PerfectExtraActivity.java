package com.jalritec.mature.activity;

import com.google.gson.Gson;
import com.match.library.entity.UserProperty;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.ProfileDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善附加资料: the profile completion step for the entries in "undoneExtras".
 */
public class PerfectExtraActivity extends EditDetailsBaseActivity {

    @Override
    protected boolean isPerfectMode() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.lab_extras;
    }

    @Override
    protected List<UserProperty> getProperties() {
        return getIntent().getParcelableArrayListExtra("undoneExtras");
    }

    @Override
    protected void save() {
        List<ProfileDetailInfo> detailInfos = new ArrayList<>();
        for (UserProperty property : getProperties()) {
            detailInfos.add(new ProfileDetailInfo(AppTypeID.SDItemTYPE_DETAIL.getType(), property.getDataID(), values.get(property.getTitleResId())));
        }
        mPresenter.updateDetailsInfos(new Gson().toJson(detailInfos), true);
    }
}
