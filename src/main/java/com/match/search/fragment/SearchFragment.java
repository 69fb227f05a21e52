/*
 * Hosts the search screen: a filter panel toggled from the header and one SearchChildFragment per
 * SearchTabType, created through ARouter and added hidden before bindTabs switches between them.
 * Submitting the filter takes the subclass's condition, saves searchParamInfo as JSON under
 * "searchFilterKey", closes the panel and calls loadData on each tab so they request again with
 * it. onCheckedChanged guards the distance choice, and resets clear it with the listener detached.
 * Subclasses fill and read the filter views and handle the clicks this class passes on.
 */
package com.match.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.match.library.entity.MutableArray;
import com.match.library.entity.PlayEventNameIndex;
import com.match.library.fragment.NormalBaseFragment;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.library.view.DataSelectDialog;
import com.match.search.R;
import com.match.search.entity.SearchParamInfo;
import com.match.search.entity.SearchTabType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页: the filter panel and the result tabs (route /app/SearchChildFragment, one per
 * SearchTabType). Submitting saves the condition under "searchFilterKey" and loads the results
 * again. Choosing a distance is for VIP members.
 */
public abstract class SearchFragment<T> extends NormalBaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Not assigned here; it must be set before a submit, since onDelayClick writes the new
     * condition into it.
     */
    protected SearchParamInfo<T> searchParamInfo;
    protected TextView showMeTv;
    protected TextView ageRangeTv;
    protected RadioGroup distanceRg;
    protected RadioButton nearbyRb;
    protected RadioButton carRb;
    protected RadioButton planeRb;
    protected RadioButton earthRb;
    protected View filterSubmitView;
    private View filterView;
    private View filterLayout;
    private View showMeView;
    private View ageRangeView;
    private View resetView;
    private RadioGroup tabRg;
    /**
     * The tabs in SearchTabType order; each is cast to SearchChildFragment on submit.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    protected void initViews(View view) {
        // Views are found first, because the listener and data steps use the fields initFilterView
        // fills.
        initFilterView(view);
        initFilterListener();
        initFilterData();
        for (SearchTabType tabType : SearchTabType.values()) {
            // The enum goes in as "searchTabType", the argument SearchChildFragment reads in
            // onCreateView.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/app/SearchChildFragment").withSerializable("searchTabType", tabType).navigation();
            tabFragments.add(fragment);
            // commitNow adds each tab at once and hidden, so all exist when bindTabs runs just
            // after the loop.
            getChildFragmentManager().beginTransaction().add(R.id.fragment_search_content_layout, fragment).hide(fragment).commitNow();
        }
        bindTabs(tabRg, tabFragments);
    }

    protected void initFilterView(View view) {
        tabRg = view.findViewById(R.id.fragment_search_tab_rg);
        filterView = view.findViewById(R.id.header_layout_right_operate_view);
        filterLayout = view.findViewById(R.id.fragment_search_filter_layout);
        showMeView = view.findViewById(R.id.search_filter_item_show_me_view);
        ageRangeView = view.findViewById(R.id.search_filter_item_age_range_view);
        resetView = view.findViewById(R.id.search_filter_item_reset_bt);
        showMeTv = view.findViewById(R.id.search_filter_item_show_me_tv);
        ageRangeTv = view.findViewById(R.id.search_filter_item_age_range_tv);
        distanceRg = view.findViewById(R.id.search_filter_item_distance_rg);
        nearbyRb = view.findViewById(R.id.search_filter_item_nearby_rb);
        carRb = view.findViewById(R.id.search_filter_item_car_rb);
        planeRb = view.findViewById(R.id.search_filter_item_plane_rb);
        earthRb = view.findViewById(R.id.search_filter_item_earth_rb);
        filterSubmitView = view.findViewById(R.id.search_filter_item_submit_bt);
    }

    protected void initFilterListener() {
        // Each view gets its own listener; onDelayClick tells them apart by identity.
        for (View view : new View[]{filterView, showMeView, ageRangeView, resetView, filterSubmitView}) {
            view.setOnClickListener(new ClickListener());
        }
        distanceRg.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDelayClick(View v) {
        if (v == filterView) {
            // The header button toggles the panel between shown and gone.
            filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == filterSubmitView) {
            // Saved before the tabs reload, because each tab reads "searchFilterKey" when it
            // builds its request.
            searchParamInfo.setCondition(getFilterCondition());
            Tools.updateDataSp("searchFilterKey", new Gson().toJson(searchParamInfo));
            filterLayout.setVisibility(View.GONE);
            for (Fragment fragment : tabFragments) {
                ((SearchChildFragment) fragment).loadData();
            }
        } else {
            // Show-me, age range and reset are left to the subclass.
            onFilterDelayClick(v);
        }
    }

    /**
     * A distance chosen by a member who is not VIP is taken back, and the upgrade screen opens.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the group reports NO_ID, which this check lets through, so only a real choice
        // by a member without VIP is undone.
        if (checkedId != View.NO_ID && !AppUserManager.Instance().isVipFlag()) {
            // Detached while clearing, so clearCheck does not call back into this method.
            group.setOnCheckedChangeListener(null);
            group.clearCheck();
            group.setOnCheckedChangeListener(this);
            PlayEventNameIndex playEventNameIndex = getPlayEventNameIndex();
            UIHelper.startPlayActivity(playEventNameIndex.getEventName(), playEventNameIndex.getIndex());
        }
    }

    /**
     * The dictionary rows for the given parameters, as AppDataManager returns them.
     */
    protected ArrayList<MutableArray> getMutableArrays(int[] dataParams) {
        return AppDataManager.Instance().getMutableArrays(dataParams);
    }

    protected String appendMutableValue(List<MutableArray> mutableArrays, String separator) {
        return AppDataManager.Instance().appendMutableValue(mutableArrays, separator);
    }

    protected ArrayList<MutableArray> getSelectData(String commaIds, int[] dataParams) {
        return AppDataManager.Instance().getSelectData(commaIds, dataParams);
    }

    /**
     * Picks a range of the dictionary, its ends at least minSpan rows apart, for the text view
     * (shown "from - to", the two rows kept in its tag).
     *
     * @param isRequired false lets the range be cleared
     */
    protected void selectCombinationData(TextView textView, int headerTitle, int[] dataParams, boolean isRequired, int minSpan, boolean isReset) {
        // The dialog gets everything through its arguments: the whole dictionary, the current
        // selection and the limits.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReset", isReset);
        bundle.putBoolean("isRequired", isRequired);
        bundle.putInt("minSpan", minSpan);
        bundle.putParcelableArrayList("allData", getMutableArrays(dataParams));
        // The tag holds the last confirmed list, or null before any choice, so the dialog opens at
        // the current selection.
        bundle.putParcelableArrayList("selectData", (ArrayList<MutableArray>) textView.getTag());
        bundle.putString("headerTitle", UIHelper.getString(headerTitle));
        DataSelectDialog dataSelectDialog = new DataSelectDialog();
        dataSelectDialog.setArguments(bundle);
        dataSelectDialog.setOnConfirmListener(returnDataList -> {
            StringBuilder text = new StringBuilder();
            for (MutableArray mutableArray : returnDataList) {
                // Keys are joined with " - ": rows keyed "25" and "35" give "25 - 35", one row
                // shows only its key, and an empty list clears the text.
                text.append(text.length() == 0 ? "" : " - ").append(mutableArray.getKey());
            }
            textView.setText(text);
            // The tag keeps the chosen rows for the next call and for the subclass to read.
            textView.setTag(returnDataList);
        });
        // commitAllowingStateLoss still adds the dialog after the state has been saved, though it
        // is then not restored.
        getChildFragmentManager().beginTransaction().add(dataSelectDialog, "dataSelectDialog").commitAllowingStateLoss();
    }

    /**
     * Clears the distance; the subclass resets the rest.
     */
    protected void resetFilterData() {
        // Detached while clearing, so the reset does not go through the VIP check.
        distanceRg.setOnCheckedChangeListener(null);
        distanceRg.clearCheck();
        distanceRg.setOnCheckedChangeListener(this);
    }

    /**
     * Shows the saved condition (searchParamInfo) in the filter views.
     */
    protected abstract void initFilterData();

    protected abstract void onFilterDelayClick(View view);

    /**
     * @return the condition the filter views hold
     */
    protected abstract T getFilterCondition();

    protected abstract PlayEventNameIndex getPlayEventNameIndex();
}
