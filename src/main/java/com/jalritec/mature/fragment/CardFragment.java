/*
 * Plugs this app's user-card behaviour into the shared card template. Every method that acts on
 * the current card reads it back from cardPanelView as a UserDetailInfo, so like, nope, pass and
 * say-hi all act on that user. findDataCallBack takes server results by tag. It shuffles
 * recommended cards into the adapter, or, for a findUserDetail result, walks a fixed order of
 * profile checks that opens the first incomplete editor before location is requested. The helpers
 * turn the profile detail list into a map keyed by dictionary code and report which properties in
 * fixed groups have no entry.
 */
package com.jalritec.mature.fragment;

import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.card.adapter.template.CardAdapter;
import com.match.library.application.App;
import com.match.library.entity.LikeChooseInfo;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.entity.Result;
import com.match.library.entity.UserProperty;
import com.match.library.event.SayHiInfo;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.main.activity.EditContactActivity;
import com.jalritec.mature.R;
import com.jalritec.mature.activity.EditAnswerActivity;
import com.jalritec.mature.activity.EditInterestsActivity;
import com.jalritec.mature.activity.PerfectExtraActivity;
import com.jalritec.mature.activity.SayHiActivity;
import com.jalritec.mature.adapter.MatureCardAdapter;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.entity.UserDetailInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardFragment extends com.match.card.fragment.template.CardFragment {

    /**
     * 根据userId跳过卡片
     *
     * @param userId 用户id
     */
    @Override
    protected void specifyPassUser(String userId) {
        // Passing goes through performClick so the same path runs as when the pass button is
        // tapped. Nothing happens when the card held by cardPanelView belongs to another user or
        // is absent.
        UserDetailInfo userDetailInfo = (UserDetailInfo) cardPanelView.getObject();
        if (userDetailInfo != null && userDetailInfo.getBaseInfo().getUserId().equals(userId)) {
            passIb.performClick();
        }
    }

    /**
     * 设置招呼消息事件
     */
    @Override
    protected void sayHiMsgOperate() {
        UserDetailInfo userDetail = (UserDetailInfo) cardPanelView.getObject();
        if (userDetail == null)
            return;

        AppUserInfo baseInfo = userDetail.getBaseInfo();
        // A user whose state makes Tools.isNotFindUserDetail true gets no say-hi screen.
        if (Tools.isNotFindUserDetail(baseInfo.getState()))
            return;

        Intent intent = new Intent(App.mContext, SayHiActivity.class);
        // SayHiActivity receives the card's current sayHi flag, which onEventMainThread sets once
        // a greeting event for this user arrives.
        intent.putExtra("isSayHi", userDetail.isSayHi());
        intent.putExtra("appUserInfo", baseInfo);
        super.startActivity(intent);
    }

    /**
     * 接收招呼事件
     *
     * @param sayHiInfo 招呼参数
     */
    public void onEventMainThread(@NonNull SayHiInfo sayHiInfo) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) cardPanelView.getObject();
        if (userDetailInfo != null) {
            String userId = userDetailInfo.getBaseInfo().getUserId();
            // The event may concern a user who is no longer on the card. Only a match changes the
            // button icon and sets the sayHi flag, which showUserCard reads when choosing the
            // icon.
            if (userId.equals(sayHiInfo.getUserId())) {
                hiMsgIb.setImageResource(R.mipmap.icon_message);
                userDetailInfo.setSayHi(true);
            }
        }
    }

    @Override
    protected CardAdapter getCardAdapter() {
        return new MatureCardAdapter(mActivity);
    }

    /**
     * 计算出用户性别头像
     *
     * @param itemCode 性别字典编号
     */
    @Override
    protected int getUserGenderAvatarSvgCircleImg(int itemCode) {
        int detailType = AppTypeID.SDItemTYPE_DETAIL.getType();
        // The pair is the gender dictionary id and the detail item type, the same type that
        // getProfileDetailInfos filters on in findDataCallBack.
        int[] genderParams = new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), detailType};
        return Tools.getUserGenderAvatarSvgCircleImg(itemCode, genderParams);
    }

    /**
     * 选择不喜欢操作
     *
     * @param card 卡片
     */
    @Override
    public void nopeOperate(Object card) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) cardPanelView.getObject();
        if (userDetailInfo != null) {
            // intent is an inherited field shared with likeOperate. Its likeChooseInfo extra is
            // overwritten on each call before the service starts, and this false flag is all that
            // differs from likeOperate.
            LikeChooseInfo likeChooseInfo = new LikeChooseInfo(userDetailInfo.getBaseInfo().getUserId(), false);
            likeChooseInfo.setNickName(userDetailInfo.getBaseInfo().getNickName());
            likeChooseInfo.setAvatarUrl(userDetailInfo.getBaseInfo().getAvatar());
            likeChooseInfo.setVipFlag(userDetailInfo.getBaseInfo().isVipFlag());
            likeChooseInfo.setGender(userDetailInfo.getBaseInfo().getGender());
            intent.putExtra("likeChooseInfo", likeChooseInfo);
            UIHelper.startService(intent);
        }
    }

    /**
     * 选择喜欢操作
     *
     * @param card 卡片
     */
    @Override
    public void likeOperate(Object card) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) cardPanelView.getObject();
        if (userDetailInfo != null) {
            // Same steps as nopeOperate but with true. The user data comes from cardPanelView
            // rather than the card argument.
            LikeChooseInfo likeChooseInfo = new LikeChooseInfo(userDetailInfo.getBaseInfo().getUserId(), true);
            likeChooseInfo.setNickName(userDetailInfo.getBaseInfo().getNickName());
            likeChooseInfo.setAvatarUrl(userDetailInfo.getBaseInfo().getAvatar());
            likeChooseInfo.setVipFlag(userDetailInfo.getBaseInfo().isVipFlag());
            likeChooseInfo.setGender(userDetailInfo.getBaseInfo().getGender());
            intent.putExtra("likeChooseInfo", likeChooseInfo);
            UIHelper.startService(intent);
        }
    }

    /**
     * 展示用户卡片时回调
     *
     * @param card 传入的卡片类型
     */
    @Override
    public void showUserCard(Object card) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) cardPanelView.getObject();
        if (userDetailInfo != null) {
            // Users not yet marked as greeted show the say-hi icon; greeted users show the message
            // icon.
            int resId = !userDetailInfo.isSayHi() ? R.mipmap.icon_say_hi : R.mipmap.icon_message;
            hiMsgIb.setImageResource(resId);
        }
    }

    /**
     * 展示结束后回调
     */
    @Override
    public void showFinish() {
        // Once every card has been shown, the loading state moves to NextRound.
        setLoadingType(MatchEnum.NextRound);
    }

    /**
     * 根据不同类型更新内容视图
     *
     * @param result 请求服务端结果响应
     * @param extra  用户传递的参数
     */
    @Override
    public void findDataCallBack(Result result, Object extra) {
        // 服务器返回次数已超过限额标志位
        if (result.getCode() == 6100) {
            // Code 6100 is checked before the tag, so it ends handling for any request type and
            // shows the RequestCap state.
            setLoadingType(MatchEnum.RequestCap);
            return;
        }

        if ("recommendCards".equals(result.getTag())) {
            // Both isSuccess and code 200 are required; any other outcome for this tag shows
            // Failed.
            if (result.isSuccess() && result.getCode() == 200) {
                Type type = new TypeToken<List<UserDetailInfo>>() {
                }.getType();
                List<UserDetailInfo> matchCardInfos = new Gson().fromJson(result.getData(), type);
                if (matchCardInfos.size() != 0) {
                    // Shuffling makes the same result set appear in a different order on each
                    // load. The loading state is set to Complete before the adapter receives the
                    // new list.
                    Collections.shuffle(matchCardInfos);
                    setLoadingType(MatchEnum.Complete);
                    //更改数据
                    cardAdapter.notifyDataSetChanged(matchCardInfos);
                } else {
                    setLoadingType(MatchEnum.Empty);
                }
            } else {
                setLoadingType(MatchEnum.Failed);
            }
        } else if ("findUserDetail".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                int detailType = AppTypeID.SDItemTYPE_DETAIL.getType();
                Type type = new TypeToken<UserDetailInfo>() {
                }.getType();
                UserDetailInfo userDetail = new Gson().fromJson(result.getData(), type);

                ArrayList<QuestionInfo> questionInfos = userDetail.getQuestionInfos();
                // filterInfos keeps only answered questions and drives the EditAnswer check, but
                // EditAnswerActivity receives the full questionInfos list.
                ArrayList<QuestionInfo> filterInfos = filterQuestionInfos(questionInfos);
                ArrayList<ProfileDetailInfo> profileDetailInfos = userDetail.getProfileDetailInfos();
                SparseArray<ProfileContactInfo> contactInfos = super.getContactInfos(userDetail.getContactDetailList());
                // Only entries of the detail type are kept, keyed by dictionary code, so each
                // lookup below asks whether a property has any entry at all.
                SparseArray<ProfileDetailInfo> detailInfos = getProfileDetailInfos(profileDetailInfos, detailType);
                // A null here means there is no interests entry, which routes to the interests
                // editor before any other check.
                ProfileDetailInfo detailInfo = detailInfos.get(AppDataID.SDItemDictionaryTypeINTERESTS.getId());
                ArrayList<UserProperty> undoneVirtues = getUndoneVirtues(detailInfos);
                ArrayList<UserProperty> undoneVitals = getUndoneVitals(detailInfos);
                ArrayList<UserProperty> undoneVices = getUndoneVices(detailInfos);

                // Only one group is handed on: vitals first, then virtues, then vices. With height
                // and smoking both unset, only [height] is sent now, and smoking waits until no
                // vital is missing.
                ArrayList<UserProperty> undoneExtras = null;
                if (undoneVitals.size() > 0) {
                    undoneExtras = undoneVitals;
                } else if (undoneVirtues.size() > 0) {
                    undoneExtras = undoneVirtues;
                } else if (undoneVices.size() > 0) {
                    undoneExtras = undoneVices;
                }

                // Only the first failing check opens an editor. requestLocationData runs only when
                // interests exist, no group property is missing, contacts are not required, and at
                // least one question is answered.
                if (detailInfo == null) {
                    Intent intent = new Intent(super.getContext(), EditInterestsActivity.class);
                    intent.putExtra("isPerfect", true);
                    super.startActivity(intent);
                } else if (undoneExtras != null && undoneExtras.size() > 0) {
                    Intent intent = new Intent(super.getContext(), PerfectExtraActivity.class);
                    intent.putParcelableArrayListExtra("undoneExtras", undoneExtras);
                    super.startActivity(intent);
                } else if (super.isRequireFillInContacts(contactInfos)) {
                    Intent intent = new Intent(super.getContext(), EditContactActivity.class);
                    intent.putExtras(super.getEditContactBundle(contactInfos));
                    super.startActivity(intent);
                } else if (filterInfos.size() == 0) {
                    Intent intent = new Intent(super.getContext(), EditAnswerActivity.class);
                    intent.putParcelableArrayListExtra("questionInfos", questionInfos);
                    intent.putExtra("isPerfect", true);
                    super.startActivity(intent);
                } else {
                    requestLocationData();
                }

            } else {
                // Any failed findUserDetail request only shows a toast; no editor opens and
                // location is not requested.
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        }
    }

    /**
     * 过滤答案为空的问题信息
     *
     * @param objects 问题信息
     * @return 有效问题信息
     */
    private ArrayList<QuestionInfo> filterQuestionInfos(List<QuestionInfo> objects) {
        ArrayList<QuestionInfo> filterInfos = new ArrayList<>();
        // A null list yields an empty result, which findDataCallBack treats as no answered
        // question and so opens EditAnswerActivity.
        if (objects != null) {
            for (QuestionInfo questionInfo : objects) {
                String answer = questionInfo.getAnswer();
                if (!StringUtils.isEmpty(answer))
                    filterInfos.add(questionInfo);
            }
        }
        return filterInfos;
    }

    /**
     * 获取未完成的美德信息
     *
     * @param profileDetailInfos 个人详细信息
     * @return 未完成的美德信息
     */
    private ArrayList<UserProperty> getUndoneVirtues(SparseArray<ProfileDetailInfo> profileDetailInfos) {
        // The result keeps this list order, so PerfectExtraActivity receives missing properties in
        // the order they are added here.
        List<UserProperty> userProperties = new ArrayList<>();
        userProperties.add(new UserProperty(R.string.lab_education_level, AppDataID.SDItemDictionaryTypeEDUCATION.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_religious_beliefs, AppDataID.SDItemDictionaryTypeRELIGION.getId(), true));
        userProperties.add(new UserProperty(R.string.lab_politics, AppDataID.SDItemDictionaryTypePOLITICS.getId(), false));
        return getUndoneUserProperties(userProperties, profileDetailInfos);
    }

    /**
     * 获取未完成的生理信息
     *
     * @param profileDetailInfos 个人详细信息
     * @return 未完成的生理信息
     */
    private ArrayList<UserProperty> getUndoneVitals(SparseArray<ProfileDetailInfo> profileDetailInfos) {
        List<UserProperty> userProperties = new ArrayList<>();
        userProperties.add(new UserProperty(R.string.lab_height, AppDataID.SDItemDictionaryTypeHEIGHT.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_languages, AppDataID.SDItemDictionaryTypeLANGUAGE.getId(), true));
        userProperties.add(new UserProperty(R.string.lab_zodiac, AppDataID.SDItemDictionaryTypeZODIAC.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_ethnicity, AppDataID.SDItemDictionaryTypeETHNICITY.getId(), true));
        userProperties.add(new UserProperty(R.string.lab_children, AppDataID.SDItemDictionaryTypeCHILDREN.getId(), false));
        return getUndoneUserProperties(userProperties, profileDetailInfos);
    }

    /**
     * 获取未完成的恶习信息
     *
     * @param profileDetailInfos 个人详细信息
     * @return 未完成的恶习信息
     */
    public ArrayList<UserProperty> getUndoneVices(SparseArray<ProfileDetailInfo> profileDetailInfos) {
        List<UserProperty> userProperties = new ArrayList<>();
        userProperties.add(new UserProperty(R.string.lab_drinking, AppDataID.SDItemDictionaryTypeDRINKING.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_smoking, AppDataID.SDItemDictionaryTypeSMOKING.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_marijuana, AppDataID.SDItemDictionaryTypeMARIJUANA.getId(), false));
        userProperties.add(new UserProperty(R.string.lab_drugs, AppDataID.SDItemDictionaryTypeDRUGS.getId(), false));
        return getUndoneUserProperties(userProperties, profileDetailInfos);
    }

    /**
     * 把未完成的信息添加到数组链表中
     *
     * @param userProperties     匹配信息
     * @param profileDetailInfos 详细信息
     * @return 未完成的信息
     */
    private ArrayList<UserProperty> getUndoneUserProperties(List<UserProperty> userProperties, SparseArray<ProfileDetailInfo> profileDetailInfos) {
        ArrayList<UserProperty> undoneExtras = new ArrayList<>();
        // With a null map nothing is reported missing and the result is empty, because the null
        // test sits inside the loop. Otherwise a property is missing when no entry exists under
        // its data id. For example, vices with only a drinking entry give [smoking, marijuana,
        // drugs].
        for (UserProperty userProperty : userProperties) {
            if (profileDetailInfos != null) {
                ProfileDetailInfo pdInfo = profileDetailInfos.get(userProperty.getDataID());
                if (pdInfo == null)
                    undoneExtras.add(userProperty);
            }
        }
        return undoneExtras;
    }

    /**
     * 获取个人详细信息
     *
     * @param profileDetailInfos 个人详细信息
     * @return 个人详细信息
     */
    public SparseArray<ProfileDetailInfo> getProfileDetailInfos(ArrayList<ProfileDetailInfo> profileDetailInfos, int type) {
        // A null input list yields an empty map, so every later lookup returns null and the
        // interests editor opens first.
        SparseArray<ProfileDetailInfo> detailInfos = new SparseArray<>();
        if (profileDetailInfos != null) {
            for (ProfileDetailInfo info : profileDetailInfos) {
                // Entries of other types are skipped. If two entries share a code, SparseArray.put
                // lets the later one replace the earlier.
                if (info.getType() == type) {
                    int code = info.getCode();
                    detailInfos.put(code, info);
                }
            }
        }
        return detailInfos;
    }

}
