/*
 * Runs the same row editor as the extras screen, but always in perfect mode and only for the rows
 * passed in "undoneExtras".
 */
package com.jalritec.mature.activity;

import com.match.library.entity.UserProperty;
import com.jalritec.mature.R;

import java.util.List;

/**
 * 完善附加资料: the profile completion step for the entries in "undoneExtras".
 */
public class PerfectExtraActivity extends EditDetailsBaseActivity {

    @Override
    protected boolean isPerfectMode() {
        // Forced on regardless of the intent, so back is blocked and the card tab is refreshed
        // after a successful save.
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.lab_extras;
    }

    @Override
    protected List<UserProperty> getProperties() {
        // The rows come from the intent's list in its order; the base class calls this several
        // times and relies on getting the same list each time.
        return getIntent().getParcelableArrayListExtra("undoneExtras");
    }

    @Override
    protected void save() {
        // Saves every listed row, so rows left empty are sent with a null value.
        saveDetailsInfos();
    }
}
