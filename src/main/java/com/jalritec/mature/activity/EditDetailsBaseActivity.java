/*
 * Builds an editable list of profile rows from getProperties(), one inflated row per UserProperty,
 * tagged with that property, and keeps the chosen dictionary ids in values, keyed by each row's
 * title resource. Subclasses fill values before calling super.initViews(), because each row shows
 * its current value as it is built. initListener then wires every row and the save button to
 * onDelayClick. A row tap opens a DataSelectDialog seeded with that row's current ids; its confirm
 * stores the new ids and redraws only that row. save() is left to subclasses, and a successful
 * reply posts tab refresh events and closes the screen.
 */
package com.jalritec.mature.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.MainTabType;
import com.match.library.entity.MutableArray;
import com.match.library.entity.Result;
import com.match.library.entity.UserProperty;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;
import com.match.library.view.DataSelectDialog;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.jalritec.mature.presenter.UserPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑资料: one row per profile entry; a tap picks its values from the dictionary through
 * DataSelectDialog, and the header's save button sends them. In "isPerfect" mode (profile
 * completion from the card tab) back does nothing and success refreshes the card tab too.
 */
public abstract class EditDetailsBaseActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView {
    /**
     * the chosen ids of each row joined with ",", by the row's title
     */
    protected final SparseArray<String> values = new SparseArray<>();
    /**
     * Read once in initViews from isPerfectMode(); it decides both whether back works and which
     * tabs are told to refresh after a save.
     */
    private boolean isPerfect;
    private View saveView;
    private LinearLayout contentLayout;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_details);
        return true;
    }

    @Override
    protected void initViews() {
        isPerfect = isPerfectMode();
        // The back button in the header is hidden in perfect mode, matching onBackPressed below,
        // so the user can only leave by saving.
        isShowBackBut = !isPerfect;
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(getTitleResId());
        saveView = findViewById(R.id.header_layout_right_operate_view);
        contentLayout = findViewById(R.id.activity_edit_details_content_layout);
        // Each call to getProperties() may build a fresh list, so rows, dialog lookups and saved
        // entries all depend on it returning the same properties in the same order each time.
        for (UserProperty property : getProperties()) {
            View row = LayoutInflater.from(this).inflate(R.layout.edit_detail_item, contentLayout, false);
            // The tag is the only link from a row back to its property; onDelayClick and showValue
            // both cast it back.
            row.setTag(property);
            ((TextView) row.findViewById(R.id.edit_detail_item_title_tv)).setText(property.getTitleResId());
            contentLayout.addView(row);
            // Works only because subclasses have already put their starting ids into values; a row
            // with no entry shows empty text.
            showValue(row);
        }
    }

    @Override
    protected void initListener() {
        saveView.setOnClickListener(new ClickListener());
        // This relies on initViews having already added every row to contentLayout, since only the
        // children present now get a listener.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            contentLayout.getChildAt(i).setOnClickListener(new ClickListener());
        }
    }

    @Override
    protected void onDelayClick(View v) {
        // The save button and the rows share one listener, so the save button is checked first and
        // any other view is treated as a row.
        if (v == saveView) {
            save();
            return;
        }
        UserProperty property = (UserProperty) v.getTag();
        int[] dataParams = {property.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiple", property.isMultiple());
        // For most screens this is 0; a subclass that returns more for this dictionary makes the
        // row a range.
        bundle.putInt("minSpan", getMinSpan(property.getDataID()));
        bundle.putParcelableArrayList("allData", AppDataManager.Instance().getMutableArrays(dataParams));
        // The row's current comma-joined ids are turned back into dictionary entries, so the
        // dialog opens with them already selected.
        bundle.putParcelableArrayList("selectData", AppDataManager.Instance().getSelectData(values.get(property.getTitleResId()), dataParams));
        bundle.putString("headerTitle", getString(property.getTitleResId()));
        DataSelectDialog dataSelectDialog = new DataSelectDialog();
        dataSelectDialog.setArguments(bundle);
        dataSelectDialog.setOnConfirmListener(returnDataList -> {
            // The dialog's choice replaces the old ids joined with ","; for example, choosing the
            // entries with ids 3 and 7 stores "3,7" under the row's title.
            values.put(property.getTitleResId(), AppDataManager.Instance().appendMutableValue(returnDataList, ","));
            showValue(v);
        });
        // Committed allowing state loss, so a tap that arrives just as the activity saves its
        // state still shows the dialog instead of throwing.
        getSupportFragmentManager().beginTransaction().add(dataSelectDialog, "dataSelectDialog").commitAllowingStateLoss();
    }

    /**
     * Shows the chosen texts of the row, a range as "from - to".
     */
    private void showValue(View row) {
        UserProperty property = (UserProperty) row.getTag();
        // A range joins its two ends with " - " and a multiple choice joins with ", "; for
        // example, two chosen entries with keys A and B show "A - B" for a range and "A, B"
        // otherwise.
        String separator = getMinSpan(property.getDataID()) > 0 ? " - " : ", ";
        StringBuilder text = new StringBuilder();
        for (MutableArray mutableArray : AppDataManager.Instance().getSelectData(values.get(property.getTitleResId()),
                property.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType())) {
            // The separator goes only between entries, so a single choice shows just its key and
            // no choice shows an empty text.
            text.append(text.length() == 0 ? "" : separator).append(mutableArray.getKey());
        }
        ((TextView) row.findViewById(R.id.edit_detail_item_value_tv)).setText(text);
    }

    protected boolean isPerfectMode() {
        return getIntent().getBooleanExtra("isPerfect", false);
    }

    /**
     * @return above 0 when the dictionary's value is a range, its ends at least this far apart
     */
    protected int getMinSpan(int dataID) {
        // Returning 0 means no dictionary is a range; EditPreferencesActivity overrides this for
        // its age row.
        return 0;
    }

    protected abstract int getTitleResId();

    protected abstract List<UserProperty> getProperties();

    /**
     * Sends the values to the server.
     */
    protected abstract void save();

    /**
     * Sends every row as a profile entry; a row without a value takes its entry away.
     */
    protected void saveDetailsInfos() {
        // One entry is made for every row, including rows the user never touched, and each takes
        // its value straight from values.
        List<ProfileDetailInfo> detailInfos = new ArrayList<>();
        for (UserProperty property : getProperties()) {
            // values.get gives null for a row with no entry, and that null is sent as the entry's
            // value.
            detailInfos.add(new ProfileDetailInfo(AppTypeID.SDItemTYPE_DETAIL.getType(), property.getDataID(), values.get(property.getTitleResId())));
        }
        // The entries go to the server as one JSON array; the reply comes back through
        // findDataCallBack.
        mPresenter.updateDetailsInfos(new Gson().toJson(detailInfos), true);
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Only a reply that is both successful and has code 200 counts; anything else shows the
        // reply's message, or the network failure text.
        if (result.isSuccess() && result.getCode() == 200) {
            // In perfect mode the card tab is also told to refresh, on top of the Me tab.
            EventBusManager.Instance().post(isPerfect ? new MainTabType[]{MainTabType.Card, MainTabType.Me} : new MainTabType[]{MainTabType.Me});
            UIHelper.showToast(R.string.lab_success);
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public void onBackPressed() {
        // In perfect mode back is swallowed entirely, so the screen closes only through a
        // successful save.
        if (!isPerfect) {
            super.onBackPressed();
        }
    }
}
