/*
 * Search filter panel that adds zodiac, height, drinking, smoking and member level to the base
 * filters. Each filter TextView keeps its chosen entries as a list of MutableArray in its tag.
 * initFilterData fills the tags from the saved filter JSON, resetFilterData restores the defaults,
 * and selectData updates a tag from the selection dialog. getFilterCondition then turns all the
 * tags, plus the location and the distance choice, into a PreferenceInfo. Users who are not VIP
 * can change only gender and age range; clicks on the other filters start the play activity
 * instead.
 */
package com.jalritec.mature.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.library.entity.KeyValue;
import com.match.library.entity.MutableArray;
import com.match.library.entity.PlayEventNameIndex;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppLocationManager;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.library.view.DataSelectDialog;
import com.match.search.entity.SearchParamInfo;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.PreferenceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/app/SearchFragment")
public class SearchFragment extends com.match.search.fragment.SearchFragment<PreferenceInfo> {

    /**
     * The row views receive the clicks, while the matching TextViews show the chosen labels and
     * hold the selection lists in their tags.
     */
    private View zodiacView;
    private View heightView;
    private View drinkingView;
    private View smokingView;
    private View memberLevelView;
    private TextView zodiacTv;
    private TextView heightTv;
    private TextView drinkingTv;
    private TextView smokingTv;
    private TextView memberLevelTv;

    @Override
    protected void initFilterView(View fragmentView) {
        super.initFilterView(fragmentView);
        memberLevelView = fragmentView.findViewById(R.id.search_filter_item_member_level_view);
        drinkingView = fragmentView.findViewById(R.id.search_filter_item_drinking_view);
        zodiacView = fragmentView.findViewById(R.id.search_filter_item_zodiac_view);
        smokingView = fragmentView.findViewById(R.id.search_filter_item_smoking_view);
        heightView = fragmentView.findViewById(R.id.search_filter_item_height_view);
        memberLevelTv = fragmentView.findViewById(R.id.search_filter_item_member_level_tv);
        drinkingTv = fragmentView.findViewById(R.id.search_filter_item_drinking_tv);
        zodiacTv = fragmentView.findViewById(R.id.search_filter_item_zodiac_tv);
        smokingTv = fragmentView.findViewById(R.id.search_filter_item_smoking_tv);
        heightTv = fragmentView.findViewById(R.id.search_filter_item_height_tv);
    }

    @Override
    protected void initFilterListener() {
        super.initFilterListener();
        memberLevelView.setOnClickListener(new ClickListener());
        drinkingView.setOnClickListener(new ClickListener());
        zodiacView.setOnClickListener(new ClickListener());
        smokingView.setOnClickListener(new ClickListener());
        heightView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void initFilterData() {
        // The saved filter JSON defaults to "{}", which parses to an object with no condition;
        // that condition is then replaced by an empty PreferenceInfo.
        String searchFilterParams = Tools.getDataParam("searchFilterKey", "{}");
        Type type = new TypeToken<SearchParamInfo<PreferenceInfo>>() {
        }.getType();
        searchParamInfo = new Gson().fromJson(searchFilterParams, type);
        PreferenceInfo preferenceInfo = searchParamInfo.getCondition();
        if (preferenceInfo == null) {
            preferenceInfo = new PreferenceInfo();
        }
        // Setting the condition back guarantees that searchParamInfo has a non-null condition
        // after this method.
        searchParamInfo.setCondition(preferenceInfo);
        String gender = preferenceInfo.getGender();
        //显示我
        ArrayList<MutableArray> showMeMutableArray;
        // With no saved gender, every gender entry of the dictionary is selected, joined by
        // appendMutableValue with ",".
        if (StringUtils.isEmpty(gender)) {
            ArrayList<MutableArray> mutableArrays = getMutableArrays(new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
            gender = appendMutableValue(mutableArrays, ",");
        }
        showMeMutableArray = getSelectData(gender, new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        // The text shows the labels, and the tag keeps the list that getFilterCondition reads back
        // later.
        showMeTv.setText(getValue(showMeMutableArray, AppDataID.SDItemDictionaryTypeGENDER));
        showMeTv.setTag(showMeMutableArray);
        //年龄范围默认为最小值到最大值
        String ageRange = preferenceInfo.getAgeRange();
        ArrayList<MutableArray> ageRangeMutableArray;
        // With no saved range, the first and last age entries form the default range.
        if (StringUtils.isEmpty(ageRange)) {
            ageRange = appendMutableValue(getAgeDifferenceMutableArrays(), ",");
        }
        ageRangeMutableArray = getSelectData(ageRange, new int[]{AppDataID.SDItemDictionaryTypeAGE.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        ageRangeTv.setText(getValue(ageRangeMutableArray, AppDataID.SDItemDictionaryTypeAGE));
        ageRangeTv.setTag(ageRangeMutableArray);
        //附近的人
        distanceRg.clearCheck();
        // The listener is detached before setChecked and reattached afterwards, so restoring the
        // saved choice does not reach this fragment's onCheckedChanged; clearCheck above runs
        // while the listener is still attached.
        distanceRg.setOnCheckedChangeListener(null);
        String distanceType = preferenceInfo.getDistanceType();
        RadioButton radioButton = null;
        if (!StringUtils.isEmpty(distanceType)) {
            // Codes "1" to "4" select the nearby, car, plane and earth buttons; any other code
            // leaves the group unchecked.
            if ("1".equals(distanceType)) {
                radioButton = nearbyRb;
            } else if ("2".equals(distanceType)) {
                radioButton = carRb;
            } else if ("3".equals(distanceType)) {
                radioButton = planeRb;
            } else if ("4".equals(distanceType)) {
                radioButton = earthRb;
            }
            if (radioButton != null)
                radioButton.setChecked(true);
        }
        distanceRg.setOnCheckedChangeListener(this);
        //会员等级
        Boolean vipFlag = preferenceInfo.getVipFlag();
        ArrayList<MutableArray> memberLevelMutableArray;
        int[] memberLevelDataParams = new int[]{AppDataID.SDItemDictionaryTypeMEMBERLEVEL.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        // A null vipFlag selects both levels as "1,2", true selects "1" and false selects "2";
        // this is the inverse of the mapping in getFilterCondition.
        String memberLevel = "1,2";
        if (vipFlag != null) {
            if (vipFlag) {
                memberLevel = "1";
            } else {
                memberLevel = "2";
            }
        }
        memberLevelMutableArray = getSelectData(memberLevel, memberLevelDataParams);
        memberLevelTv.setText(getValue(memberLevelMutableArray, AppDataID.SDItemDictionaryTypeMEMBERLEVEL));
        memberLevelTv.setTag(memberLevelMutableArray);
        //星座
        ArrayList<MutableArray> zodiacMutableArray;
        // Zodiac, height, drinking and smoking have no default, so the saved strings go to
        // getSelectData unchanged.
        zodiacMutableArray = getSelectData(preferenceInfo.getZodiac(), new int[]{AppDataID.SDItemDictionaryTypeZODIAC.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        zodiacTv.setText(getValue(zodiacMutableArray, AppDataID.SDItemDictionaryTypeZODIAC));
        zodiacTv.setTag(zodiacMutableArray);
        //身高
        ArrayList<MutableArray> heightMutableArray;
        heightMutableArray = getSelectData(preferenceInfo.getHeight(), new int[]{AppDataID.SDItemDictionaryTypeHEIGHT.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        heightTv.setText(getValue(heightMutableArray, AppDataID.SDItemDictionaryTypeHEIGHT));
        heightTv.setTag(heightMutableArray);
        //喝酒
        ArrayList<MutableArray> drinkingMutableArray;
        drinkingMutableArray = getSelectData(preferenceInfo.getDrinking(), new int[]{AppDataID.SDItemDictionaryTypeDRINKING.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        drinkingTv.setText(getValue(drinkingMutableArray, AppDataID.SDItemDictionaryTypeDRINKING));
        drinkingTv.setTag(drinkingMutableArray);
        //抽烟
        ArrayList<MutableArray> smokingMutableArray;
        smokingMutableArray = getSelectData(preferenceInfo.getSmoking(), new int[]{AppDataID.SDItemDictionaryTypeSMOKING.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        smokingTv.setText(getValue(smokingMutableArray, AppDataID.SDItemDictionaryTypeSMOKING));
        smokingTv.setTag(smokingMutableArray);
    }

    /**
     * Builds the display text from each entry's key, using " - " for height and age, " & " for
     * gender and ", " for everything else. Keys A and B give "A - B" for age and "A & B" for
     * gender, and an empty list gives "".
     */
    private String getValue(List<MutableArray> mutableArrays, AppDataID appDataID) {
        StringBuffer value = new StringBuffer();
        String split = ", ";
        if (appDataID == AppDataID.SDItemDictionaryTypeHEIGHT || appDataID == AppDataID.SDItemDictionaryTypeAGE) {
            split = " - ";
        } else if (appDataID == AppDataID.SDItemDictionaryTypeGENDER) {
            split = " & ";
        }
        for (MutableArray dataArray : mutableArrays) {
            value.append(StringUtils.isEmpty(value.toString()) ? dataArray.getKey() : split + dataArray.getKey());
        }
        return value.toString();
    }

    @Override
    protected void onFilterDelayClick(View view) {
        int headerTitle;
        int[] dataParams;
        // Gender and age range are open to every user, and the gender selection allows several
        // choices.
        if (view.getId() == R.id.search_filter_item_show_me_view) {
            headerTitle = R.string.lab_show_me;
            dataParams = new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
            selectData(showMeTv, headerTitle, dataParams, true,true);
        } else if (view.getId() == R.id.search_filter_item_age_range_view) {
            headerTitle = R.string.lab_age_range;
            dataParams = new int[]{AppDataID.SDItemDictionaryTypeAGE.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
            // Age range and height use selectCombinationData rather than selectData.
            selectCombinationData(ageRangeTv, headerTitle, dataParams, true, 5,true);
        } else if (view.getId() == R.id.search_filter_item_reset_bt) {
            // After the reset, the submit view is clicked so that the default values go through
            // the same submit path at once.
            resetFilterData();
            filterSubmitView.performClick();
        } else {
            //非会员不能使用高级筛选
            if (!AppUserManager.Instance().isVipFlag()) {
                // Users who are not VIP get startPlayActivity with this event name instead, and no
                // selection dialog opens.
                UIHelper.startPlayActivity("Search_filter_advanced_upgrade_success", 4);
                return;
            }
            if (view.getId() == R.id.search_filter_item_member_level_view) {
                headerTitle = R.string.lab_member_level;
                dataParams = new int[]{AppDataID.SDItemDictionaryTypeMEMBERLEVEL.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
                selectData(memberLevelTv, headerTitle, dataParams, true,true);
            } else if (view.getId() == R.id.search_filter_item_zodiac_view) {
                headerTitle = R.string.lab_zodiac;
                dataParams = new int[]{AppDataID.SDItemDictionaryTypeZODIAC.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
                selectData(zodiacTv, headerTitle, dataParams, true,true);
            } else if (view.getId() == R.id.search_filter_item_drinking_view) {
                headerTitle = R.string.lab_drinking;
                dataParams = new int[]{AppDataID.SDItemDictionaryTypeDRINKING.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
                // Drinking and smoking are single-choice, while zodiac and member level allow
                // several choices.
                selectData(drinkingTv, headerTitle, dataParams, false,true);
            } else if (view.getId() == R.id.search_filter_item_smoking_view) {
                headerTitle = R.string.lab_smoking;
                dataParams = new int[]{AppDataID.SDItemDictionaryTypeSMOKING.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
                selectData(smokingTv, headerTitle, dataParams, false,true);
            } else if (view.getId() == R.id.search_filter_item_height_view) {
                headerTitle = R.string.lab_height;
                dataParams = new int[]{AppDataID.SDItemDictionaryTypeHEIGHT.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
                selectCombinationData(heightTv, headerTitle, dataParams, false, 2,true);
            }
        }
    }


    @Override
    protected PreferenceInfo getFilterCondition() {
        // A fresh object is built from the tag lists on each call, not from searchParamInfo.
        PreferenceInfo preferenceInfo = new PreferenceInfo();
        List<TextView> textViews = new ArrayList<>();
        textViews.add(showMeTv);
        textViews.add(zodiacTv);
        textViews.add(heightTv);
        textViews.add(drinkingTv);
        textViews.add(smokingTv);
        textViews.add(ageRangeTv);
        textViews.add(memberLevelTv);
        for (TextView textView : textViews) {
            StringBuffer params = new StringBuffer();
            // The tag holds whichever list was last set by initFilterData, resetFilterData or a
            // dialog confirm.
            ArrayList<MutableArray> mutableArrays = (ArrayList<MutableArray>) textView.getTag();
            if (mutableArrays != null && mutableArrays.size() > 0) {
                for (MutableArray mutableArray : mutableArrays) {
                    // Entry ids are joined with "," and no spaces; a null or empty tag gives an
                    // empty string for that field.
                    params.append(StringUtils.isEmpty(params.toString()) ? mutableArray.getId() : "," + mutableArray.getId());
                }
            }
            if (textView.getId() == R.id.search_filter_item_show_me_tv) {
                //显示我
                preferenceInfo.setGender(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_zodiac_tv) {
                //星座
                preferenceInfo.setZodiac(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_height_tv) {
                //身高
                preferenceInfo.setHeight(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_drinking_tv) {
                //喝酒
                preferenceInfo.setDrinking(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_smoking_tv) {
                //抽烟
                preferenceInfo.setSmoking(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_age_range_tv) {
                //年龄范围
                preferenceInfo.setAgeRange(params.toString());
            } else if (textView.getId() == R.id.search_filter_item_member_level_tv) {
                //会员标志
                String memberLevelValue = params.toString();
                // An empty value or both levels means no VIP filter; "1" alone gives true, and
                // anything else, such as "2", gives false.
                if (StringUtils.isEmpty(memberLevelValue) || "1,2".equals(memberLevelValue)) {
                    preferenceInfo.setVipFlag(null);
                } else {
                    boolean vipFlag = "1".equals(memberLevelValue);
                    preferenceInfo.setVipFlag(vipFlag);
                }
            }
        }
        //获取坐标
        Location location = AppLocationManager.Instance().getLastKnownLocation();
        // Latitude and longitude are set only when a last known location exists; otherwise they
        // stay unset.
        if (location != null) {
            preferenceInfo.setLatitude(String.valueOf(location.getLatitude()));
            preferenceInfo.setLongitude(String.valueOf(location.getLongitude()));
        }
        int checkId = distanceRg.getCheckedRadioButtonId();
        if (checkId != View.NO_ID) {
            RadioButton radioButton = distanceRg.findViewById(checkId);
            if (radioButton != null) {
                // The distance code comes from the checked button's tag and is set only when it is
                // non-empty.
                String distanceType = radioButton.getTag().toString();
                if (!StringUtils.isEmpty(distanceType)) {
                    preferenceInfo.setDistanceType(distanceType);
                }
            }
        }
        return preferenceInfo;
    }

    @Override
    protected PlayEventNameIndex getPlayEventNameIndex() {
        // Hands the base class the event name and index used for the distance filter.
        return new PlayEventNameIndex(4, "Search_filter_distance_upgrade_success");
    }

    /**
     * Returns only the first and last age entries as the default range; a dictionary with fewer
     * than two entries gives an empty list.
     */
    private ArrayList<MutableArray> getAgeDifferenceMutableArrays() {
        ArrayList<MutableArray> mutableArrays = getMutableArrays(new int[]{AppDataID.SDItemDictionaryTypeAGE.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        ArrayList<MutableArray> returnMutableArrays = new ArrayList<>();
        if (mutableArrays.size() > 1) {
            returnMutableArrays.add(mutableArrays.get(0));
            returnMutableArrays.add(mutableArrays.get(mutableArrays.size() - 1));
        }
        return returnMutableArrays;
    }

    @Override
    protected void resetFilterData() {
        // After the base reset, gender goes back to all entries and age to the full range. The
        // four advanced filters are cleared in both text and tag, so getFilterCondition sends
        // empty strings for them, and member level returns to both levels.
        super.resetFilterData();
        //显示我
        ArrayList<MutableArray> mutableArrays = getMutableArrays(new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        showMeTv.setText(getValue(mutableArrays, AppDataID.SDItemDictionaryTypeGENDER));
        showMeTv.setTag(mutableArrays);
        //年龄范围
        //默认为最小值到最大值
        mutableArrays = getAgeDifferenceMutableArrays();
        ageRangeTv.setText(getValue(mutableArrays, AppDataID.SDItemDictionaryTypeAGE));
        ageRangeTv.setTag(mutableArrays);

        zodiacTv.setText(null);
        zodiacTv.setTag(null);
        heightTv.setText(null);
        heightTv.setTag(null);
        drinkingTv.setText(null);
        drinkingTv.setTag(null);
        smokingTv.setText(null);
        smokingTv.setTag(null);
        initMemberLevel();
    }

    //会员等级默认全选
    private void initMemberLevel() {
        // "1,2" is the selection that getFilterCondition turns into a null vipFlag.
        String memberLevel = "1,2";
        ArrayList<MutableArray> memberLevelMutableArray = getSelectData(memberLevel, new int[]{AppDataID.SDItemDictionaryTypeMEMBERLEVEL.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()});
        memberLevelTv.setText(getValue(memberLevelMutableArray, AppDataID.SDItemDictionaryTypeMEMBERLEVEL));
        memberLevelTv.setTag(memberLevelMutableArray);
    }

    /**
     * Opens a DataSelectDialog over the dictionary found for dataParams and writes the confirmed
     * choice back into the textView's text and tag.
     */
    private void selectData(TextView textView, int headerTitle, int[] dataParams, boolean isMultiple, boolean isReset) {
        KeyValue keyValue = AppDataManager.Instance().findDataById(dataParams);
        Type type = new TypeToken<List<List<String>>>() {
        }.getType();
        // The dictionary value is JSON of string lists: index 0 is the key, index 1 the value and
        // an optional index 2 the parent key, so each list needs at least two items.
        List<List<String>> dataList = new Gson().fromJson(keyValue.getValue(), type);
        // LinkedHashMap keeps dictionary order; a repeated key keeps its first position but takes
        // the later entry.
        Map<String, MutableArray> mapData = new LinkedHashMap<>();
        for (int x = 0; x < dataList.size(); x++) {
            List<String> sListItem = dataList.get(x);
            String value = sListItem.get(1);
            String key = sListItem.get(0);
            String pKey = null;
            if (sListItem.size() > 2) {
                pKey = sListItem.get(2);
            }
            mapData.put(key, new MutableArray(value, key, pKey));
        }
        DataSelectDialog dataSelectDialog = new DataSelectDialog();
        ArrayList<MutableArray> allDataList = new ArrayList<>(mapData.values());
        // The current tag is passed as the preselection, and after a reset it can be null.
        ArrayList<MutableArray> selectDataList = (ArrayList<MutableArray>) textView.getTag();
        dataSelectDialog.setOnConfirmListener(new DataSelectDialog.OnConfirmListener() {
            @Override
            public void getValue(List<MutableArray> returnDataList) {
                StringBuffer value = new StringBuffer();
                for (MutableArray dataArray : returnDataList) {
                    // Confirmed labels are joined with ", " whatever the filter type, unlike the
                    // per-type separators in getValue.
                    value.append(StringUtils.isEmpty(value.toString()) ? dataArray.getKey() : ", " + dataArray.getKey());
                }
                textView.setText(value.toString());
                textView.setTag(returnDataList);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReset", isReset);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putParcelableArrayList("allData", allDataList);
        bundle.putParcelableArrayList("selectData", selectDataList);
        bundle.putString("headerTitle", UIHelper.getString(headerTitle));
        dataSelectDialog.setArguments(bundle);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(dataSelectDialog, "dataSelectDialog");
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved,
        // where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
