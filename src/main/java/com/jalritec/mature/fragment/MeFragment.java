/*
 * Shows the signed-in user's own profile tab: a top bar with coins, settings and visiting-card
 * buttons, above a refreshable list whose visible content is one header view filled from a
 * user-detail response. onRefresh, registered as the refresh view's loading listener, asks the
 * presenter for the current user's detail; findDataCallBack parses the reply and hands it to
 * initUserInfoHeader, which writes into the AppUserManager cache, turns stored profile codes into
 * readable text with dictionary JSON from AppDataManager, and wires each section to its edit
 * screen. The fragment is subscribed to EventBus from onActivityCreated to onDestroyView, and its
 * onEventMainThread methods rerun the refresh or update the coin and minute counters.
 */
package com.jalritec.mature.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.interact.activity.SignActivity;
import com.match.interact.entity.SignActivityInfo;
import com.match.library.application.App;
import com.match.library.data.ContactDataID;
import com.match.library.entity.AlbumInfo;
import com.match.library.entity.AppConfigInfo;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.BasicInfo;
import com.match.library.entity.KeyValue;
import com.match.library.entity.MainTabType;
import com.match.library.entity.MutableArray;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.entity.Result;
import com.match.library.entity.UserProInfo;
import com.match.library.event.MainNotifyInfo;
import com.match.library.event.UserCoinsMinutes;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.fragment.NormalBaseFragment;
import com.match.library.listener.NoDoubleClickListener;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.library.view.BadgeView;
import com.match.library.view.GeneralRefreshView;
import com.match.main.activity.EditContactActivity;
import com.match.main.activity.SettingActivity;
import com.jalritec.mature.R;
import com.jalritec.mature.activity.EditAnswerActivity;
import com.jalritec.mature.activity.EditBasicActivity;
import com.jalritec.mature.activity.EditExtraActivity;
import com.jalritec.mature.activity.EditInterestsActivity;
import com.jalritec.mature.activity.EditPreferencesActivity;
import com.jalritec.mature.adapter.PlaceholderAdapter;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.PreferenceInfo;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.entity.UserDetailInfo;
import com.jalritec.mature.presenter.UserPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own view for UserPresenter and as the loading listener of generalRefreshView, so
 * presenter replies and refresh requests both come back into this class.
 */
public class MeFragment extends BaseMvpFragment<IBaseView, UserPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {
    /**
     * 设置按钮
     */
    private ImageButton settingView;
    /**
     * Opens the user's own card through a deep link built in onDelayClick.
     */
    private ImageButton visitingCardView;
    /**
     * Coin count in the top bar, written from the cached value in onResume and from
     * UserCoinsMinutes events; tapping it opens the coin purchase screen.
     */
    private TextView coinsTv;
    /**
     * Refreshable list; its first header view holds the whole profile built by initUserInfoHeader.
     */
    private GeneralRefreshView generalRefreshView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the top bar and refresh list come from this layout; the profile header is inflated
        // later, once the first detail reply arrives.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    /**
     * Registers before super so events posted during the parent's setup are not missed. The
     * matching unregister is in onDestroyView, as this runs again for each new view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //注册事件
        EventBusManager.Instance().register(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        //取消事件
        EventBusManager.Instance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public UserPresenter createPresenter() {
        // Creates the presenter that serves findUserDetail and findSignActivityInfo, whose replies
        // arrive in findDataCallBack.
        return new UserPresenter();
    }

    @Override
    protected void initViews(View view) {
        // Finds the views into the fields before initListener runs at the end of this method,
        // since initListener reads those fields.
        visitingCardView = view.findViewById(R.id.header_layout_visiting_card_view);
        generalRefreshView = view.findViewById(R.id.general_refresh_content_view);
        // The list's own adapter is a PlaceholderAdapter; the profile content is attached as a
        // header view, not as adapter rows.
        PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter(App.mContext);
        settingView = view.findViewById(R.id.header_layout_setting_view);
        TextView headerContentTv = view.findViewById(R.id.header_layout_content_tv);
        coinsTv = view.findViewById(R.id.header_layout_coins_view);
        headerContentTv.setText(R.string.tab_me);
        generalRefreshView.setBaseAdapter(placeholderAdapter);
        // Registers this fragment so refresh requests from the view reach onRefresh.
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        initListener();
    }

    @Override
    public void onResume() {
        // Redraws the coin count from the cached value each time the tab resumes; with no cached
        // value the text keeps whatever it last showed.
        UserCoinsMinutes coinsMinutes = AppUserManager.Instance().getMyCoinsMinutes();
        if (coinsMinutes != null) {
            coinsTv.setText(String.valueOf(coinsMinutes.getCoins()));
        }
        super.onResume();
    }

    @Override
    protected void initListener() {
        // Each of the three top-bar buttons gets its own ClickListener instance, and all of them
        // land in onDelayClick.
        coinsTv.setOnClickListener(new NormalBaseFragment.ClickListener());
        settingView.setOnClickListener(new NormalBaseFragment.ClickListener());
        visitingCardView.setOnClickListener(new NormalBaseFragment.ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // Picks the action by view id; any other id does nothing.
        if (v.getId() == R.id.header_layout_visiting_card_view) {
            // Opens the user's own card by deep link: scheme "mining", host equal to the process
            // name, path UserDetail/params, with nickName and userId as query parameters.
            BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
            // Reads both query values from the cached base user, so it expects a signed-in user to
            // be present.
            Uri baseUri =
                    Uri.parse("mining://" + App.mContext.getApplicationInfo().processName)
                            .buildUpon()
                            .appendPath("UserDetail")
                            .appendPath("params")
                            .appendQueryParameter("nickName", userInfo.getNickName())
                            .appendQueryParameter("userId", userInfo.getUserId()).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, baseUri);
            super.startActivity(intent);
        } else if (v.getId() == R.id.header_layout_setting_view) {
            Intent intent = new Intent(App.mContext, SettingActivity.class);
            // Users whose identity type is not 1 get isInputPass set to false; for type 1 the
            // extra is left out and SettingActivity sees it as absent.
            if (((BasicInfo) AppUserManager.Instance().getBaseUserInfo()).getIdentityType() != 1) {
                intent.putExtra("isInputPass", false);
            }
            super.startActivity(intent);
        } else if (v.getId() == R.id.header_layout_coins_view) {
            UIHelper.startBuyCoinsActivity();
        }
    }

    @Override
    protected void loadData() {
        // Hands the load to the refresh view, which reaches this fragment through the loading
        // listener set in initViews.
        generalRefreshView.loadData();
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        // Ignores page index and size, because the profile is one object and not a paged list; it
        // always asks for the signed-in user's detail, with false as the presenter's second
        // argument.
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        mPresenter.findUserDetail(userInfo.getUserId(), false);
    }

    @Override
    public void findDataCallBack(Result result, Object reObj) {
        //签到活动信息
        if ("findSignActivityInfo".equals(result.getTag())) {
            // Both the success flag and code 200 are required; a failed reply shows the server
            // message or the network-failure fallback string.
            if (result.isSuccess() && result.getCode() == 200) {
                SignActivityInfo signActivityInfo = new Gson().fromJson(result.getData(), SignActivityInfo.class);
                // The sign screen opens only while the activity is enabled and receives the day
                // list as a parcelable list; otherwise a not-started toast appears.
                if (signActivityInfo.isEnable()) {
                    Intent intent = new Intent(App.mContext, SignActivity.class);
                    intent.putParcelableArrayListExtra("dayInfoList", signActivityInfo.getDayInfoList());
                    super.startActivity(intent);
                } else {
                    UIHelper.showToast(R.string.lab_activity_not_started);
                }
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else {
            // refreshComplete runs before the success check, so the refresh indicator stops on
            // failed replies as well.
            generalRefreshView.refreshComplete(result);
            if (result.isSuccess() && result.getCode() == 200) {
                if ("findUserDetail".equals(result.getTag())) {
                    // A TypeToken supplies the target type for Gson; the parsed UserDetailInfo is
                    // handed on to rebuild the header.
                    Type tokenType = new TypeToken<UserDetailInfo>() {
                    }.getType();
                    // 初始化UserHeaderView
                    initUserInfoHeader(new Gson().fromJson(result.getData(), tokenType));
                }
            }
        }
    }

    /**
     * 初始化UserInfoHeader
     *
     * @param userDetailInfo 用户详情
     */
    private void initUserInfoHeader(@NonNull UserDetailInfo userDetailInfo) {
        //根据用户Id查询详情返回对象
        AppUserInfo refreshUserInfo = userDetailInfo.getBaseInfo();
        // The editor screens started from this header receive the preference object, the album
        // list and the base info exactly as parsed from this reply.
        PreferenceInfo preferenceInfo = refreshUserInfo.getPreference();
        ArrayList<AlbumInfo> albumInfos = userDetailInfo.getAlbumInfos();
        ArrayList<QuestionInfo> questionInfos = userDetailInfo.getQuestionInfos();
        ArrayList<ProfileDetailInfo> profileDetailInfos = userDetailInfo.getProfileDetailInfos();
        // The interests entry is kept apart from the other profile details; it drives the label
        // cloud and is left out of the extra-details editor.
        ProfileDetailInfo profileDetailInfo = getInterestsInfos(profileDetailInfos);
        ArrayList<ProfileContactInfo> profileContactInfos = userDetailInfo.getContactDetailList();
        // Passing false keeps only questions that already have an answer, so the three answer
        // slots show the first three answered questions in list order.
        ArrayList<QuestionInfo> finalQuestionInfos = filterQuestionInfos(questionInfos, false);
        SparseArray<ProfileContactInfo> sparseContactInfos = getContactInfos(profileContactInfos);
        // Copies avatar, VIP flag, face flag and preference from the fresh reply into the cached
        // user and stores it again, so later checks such as the upgrade button's VIP test see
        // current values; with no cached user this step is skipped.
        AppUserInfo userInfo = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();
        if (userInfo != null) {
            userInfo.setAvatar(refreshUserInfo.getAvatar());
            userInfo.setVipFlag(refreshUserInfo.isVipFlag());
            userInfo.setFaceFlag(refreshUserInfo.getFaceFlag());
            userInfo.setPreference(refreshUserInfo.getPreference());
            AppUserManager.Instance().setUserInfo(userInfo);
        }
        View headerView;
        // The header is inflated once, on the first reply; later refreshes reuse the first header
        // and rebind its views and listeners instead of stacking new headers.
        if (generalRefreshView.getAppRecyclerView().getHeadersCount() == 0) {
            headerView = LayoutInflater.from(App.mContext).inflate(R.layout.me_header_item, generalRefreshView.getAppRecyclerView(), false);
            generalRefreshView.getAppRecyclerView().addHeaderView(headerView);
        } else {
            headerView = generalRefreshView.getAppRecyclerView().getHeaderViews().get(0);
        }
        final View upgradeBt = headerView.findViewById(R.id.me_header_item_upgrade_bt);
        final View albumsView = headerView.findViewById(R.id.me_header_item_albums_view);
        final View upgradeView = headerView.findViewById(R.id.me_header_item_upgrade_view);
        final ImageView userTypeIv = headerView.findViewById(R.id.me_header_item_user_type_iv);
        final View vipBecomeIb = headerView.findViewById(R.id.me_header_item_vip_become_ib);
        final View vipBecomeLayout = headerView.findViewById(R.id.me_header_item_vip_become_layout);
        final TextView nickNameTv = headerView.findViewById(R.id.me_header_item_nick_name_tv);
        final ImageView userAvatarIv = headerView.findViewById(R.id.me_header_item_user_avatar_iv);
        final View editAvatarIb = headerView.findViewById(R.id.me_header_item_edit_avatar_ib);
        final View basicEditView = headerView.findViewById(R.id.me_header_item_basic_edit_view);
        final View answerOneView = headerView.findViewById(R.id.me_header_item_answer_one_view);
        final View answerTwoView = headerView.findViewById(R.id.me_header_item_answer_two_view);
        final View extraEditView = headerView.findViewById(R.id.me_header_item_extra_edit_view);
        final TextView preferenceTv = headerView.findViewById(R.id.me_header_item_preference_tv);
        final TextView ageAddressTv = headerView.findViewById(R.id.me_header_item_age_address_tv);
        final TextView extraType1Tv = headerView.findViewById(R.id.me_header_item_extra_type1_tv);
        final TextView extraType2Tv = headerView.findViewById(R.id.me_header_item_extra_type2_tv);
        final TextView extraType3Tv = headerView.findViewById(R.id.me_header_item_extra_type3_tv);
        final TextView photosCountTv = headerView.findViewById(R.id.me_header_item_photos_count_tv);
        final TextView freeMinutesTv = headerView.findViewById(R.id.me_header_item_free_minutes_tv);
        final View answerThreeView = headerView.findViewById(R.id.me_header_item_answer_three_view);
        final ImageView contactLineIv = headerView.findViewById(R.id.me_header_item_contact_line_iv);
        final View freeMinutesLayout = headerView.findViewById(R.id.me_header_item_free_minutes_layout);
        final View contactEditView = headerView.findViewById(R.id.me_header_item_contact_edit_view);
        final ImageView contactWhatsappIv = headerView.findViewById(R.id.me_header_item_contact_whatsapp_iv);
        final ImageView contactFacebookIv = headerView.findViewById(R.id.me_header_item_contact_facebook_iv);
        final ImageView contactInstagramIv = headerView.findViewById(R.id.me_header_item_contact_instagram_iv);
        final View contactContentLayout = headerView.findViewById(R.id.me_header_item_contact_content_layout);
        final View interestsEditView = headerView.findViewById(R.id.me_header_item_interests_edit_view);
        final TextView interestsHintTv = headerView.findViewById(R.id.me_header_item_interests_hint_tv);
        final View preferenceEditView = headerView.findViewById(R.id.me_header_item_preference_edit_view);
        final TextView answerOneTitleTv = headerView.findViewById(R.id.me_header_item_answer_one_title_tv);
        final TextView answerTwoTitleTv = headerView.findViewById(R.id.me_header_item_answer_two_title_tv);
        final TextView answerOneValueTv = headerView.findViewById(R.id.me_header_item_answer_one_value_tv);
        final TextView answerTwoValueTv = headerView.findViewById(R.id.me_header_item_answer_two_value_tv);
        final View interestsScrollView = headerView.findViewById(R.id.me_header_item_interests_scroll_view);
        BadgeView vipBeComeBadge = headerView.findViewById(R.id.fragment_me_vip_become_badge_view);
        LabelsView interestsLabelsView = headerView.findViewById(R.id.me_header_item_interests_labels_view);
        final Button answerOneOperateBt = headerView.findViewById(R.id.me_header_item_answer_one_operate_bt);
        final Button answerTwoOperateBt = headerView.findViewById(R.id.me_header_item_answer_two_operate_bt);
        final TextView answerThreeTitleTv = headerView.findViewById(R.id.me_header_item_answer_three_title_tv);
        final TextView answerThreeValueTv = headerView.findViewById(R.id.me_header_item_answer_three_value_tv);
        final Button answerThreeOperateBt = headerView.findViewById(R.id.me_header_item_answer_three_operate_bt);
        AppConfigInfo configInfo = AppUserManager.Instance().getConfigurationInfo();
        // The VIP-become entry and the free-minutes row both depend on the sign switch flag and
        // the contact section on the contact flag; this method only ever makes them visible, never
        // hides them.
        if (configInfo != null && configInfo.isSignSwitchFlag()) {
            vipBecomeLayout.setVisibility(View.VISIBLE);
        }
        if (configInfo != null && configInfo.isSignSwitchFlag()) {
            freeMinutesLayout.setVisibility(View.VISIBLE);
        }
        if (configInfo != null && configInfo.isContactFlag()) {
            contactContentLayout.setVisibility(View.VISIBLE);
        }
        // All four contact icons and the contact edit view open the same editor with the same
        // contact map keyed by contact type.
        contactOnClick(contactLineIv, sparseContactInfos);
        contactOnClick(contactWhatsappIv, sparseContactInfos);
        contactOnClick(contactFacebookIv, sparseContactInfos);
        contactOnClick(contactInstagramIv, sparseContactInfos);
        contactOnClick(contactEditView, sparseContactInfos);
        // One list is reused for four text groups; each group's text is built and set before the
        // list is cleared for the next group.
        List<UserProInfo> userProInfos = new ArrayList<>();
        // Each entry pairs a title resource with a dictionary id; getExtraType looks up that id
        // among the detail entries and lists the items with no value at the end under a separate
        // phrase.
        userProInfos.add(new UserProInfo(R.string.lab_height, AppDataID.SDItemDictionaryTypeHEIGHT.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_languages, AppDataID.SDItemDictionaryTypeLANGUAGE.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_zodiac, AppDataID.SDItemDictionaryTypeZODIAC.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_ethnicity, AppDataID.SDItemDictionaryTypeETHNICITY.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_children, AppDataID.SDItemDictionaryTypeCHILDREN.getId()));
        extraType1Tv.setText(Html.fromHtml(getExtraType(userProInfos, profileDetailInfos)));

        userProInfos.clear();
        userProInfos.add(new UserProInfo(R.string.lab_education_level, AppDataID.SDItemDictionaryTypeEDUCATION.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_religious_beliefs, AppDataID.SDItemDictionaryTypeRELIGION.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_politics, AppDataID.SDItemDictionaryTypePOLITICS.getId()));
        extraType2Tv.setText(Html.fromHtml(getExtraType(userProInfos, profileDetailInfos)));

        userProInfos.clear();
        userProInfos.add(new UserProInfo(R.string.lab_drinking, AppDataID.SDItemDictionaryTypeDRINKING.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_smoking, AppDataID.SDItemDictionaryTypeSMOKING.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_marijuana, AppDataID.SDItemDictionaryTypeMARIJUANA.getId()));
        userProInfos.add(new UserProInfo(R.string.lab_drugs, AppDataID.SDItemDictionaryTypeDRUGS.getId()));
        extraType3Tv.setText(Html.fromHtml(getExtraType(userProInfos, profileDetailInfos)));

        userProInfos.clear();
        // Preference values travel in the UserProInfo itself, so the one-argument getExtraType
        // reads them directly; show-me and allow-contact both decode against the gender
        // dictionary.
        userProInfos.add(new UserProInfo(R.string.lab_age_range, AppDataID.SDItemDictionaryTypeAGE.getId(), preferenceInfo.getAgeRange()));
        userProInfos.add(new UserProInfo(R.string.lab_show_me, AppDataID.SDItemDictionaryTypeGENDER.getId(), preferenceInfo.getGender()));
        userProInfos.add(new UserProInfo(R.string.lab_allow_contact, AppDataID.SDItemDictionaryTypeGENDER.getId(), preferenceInfo.getContactsGender()));
        preferenceTv.setText(Html.fromHtml(getExtraType(userProInfos)));

        List<AnswerViewInfo> answerViewInfos = new ArrayList<>();
        answerViewInfos.add(new AnswerViewInfo(answerOneView, answerOneOperateBt, answerOneTitleTv, answerOneValueTv));
        answerViewInfos.add(new AnswerViewInfo(answerTwoView, answerTwoOperateBt, answerTwoTitleTv, answerTwoValueTv));
        answerViewInfos.add(new AnswerViewInfo(answerThreeView, answerThreeOperateBt, answerThreeTitleTv, answerThreeValueTv));
        // Always fills three slots; when fewer than three answered questions exist, the rest get
        // null and show the add prompt.
        for (int i = 0; i < answerViewInfos.size(); i++) {
            QuestionInfo finalQuestionInfo = null;
            if (finalQuestionInfos.size() > i) {
                finalQuestionInfo = finalQuestionInfos.get(i);
            }
            final AnswerViewInfo answerViewInfo = answerViewInfos.get(i);
            initAnswerView(answerViewInfo, finalQuestionInfo);
            // The click reads the question back from the view tag set in initAnswerView, so an
            // empty slot sends a null questionInfo together with the full, unfiltered question
            // list.
            answerViewInfo.answerView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(App.mContext, EditAnswerActivity.class);
                    intent.putParcelableArrayListExtra("questionInfos", questionInfos);
                    QuestionInfo questionInfo = (QuestionInfo) v.getTag();
                    intent.putExtra("questionInfo", questionInfo);
                    startActivity(intent);
                }
            });
            // The round button forwards to the slot's own click handler so both open the same
            // editor with the same tag.
            answerViewInfo.operateBt.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    answerViewInfo.answerView.performClick();
                }
            });
        }
        nickNameTv.setText(refreshUserInfo.getNickName());
        int dataType = AppTypeID.SDItemTYPE_DETAIL.getType();
        int genderCode = AppDataID.SDItemDictionaryTypeGENDER.getId();
        upgradeView.setVisibility(refreshUserInfo.isVipFlag() ? View.GONE : View.VISIBLE);
        // Non-VIP users get resource 0, which clears the badge image on a reused header.
        userTypeIv.setImageResource(refreshUserInfo.isVipFlag() ? R.mipmap.icon_vip_medium : 0);
        // The gender dictionary id and the detail data type go in together as one array, for both
        // the gender name and the gender-matched placeholder avatar.
        String gender = Tools.getGenderName(refreshUserInfo.getGender(), new int[]{genderCode, dataType});
        int drawableId = Tools.getUserGenderAvatarSvgCircleImg(refreshUserInfo.getGender(), new int[]{genderCode, dataType});
        setProfileInterestLabel(profileDetailInfo, interestsHintTv, interestsLabelsView, interestsScrollView);
        // The placeholder is the gender avatar chosen above; CircleCrop is listed before
        // CenterCrop in the transform.
        RequestOptions options = new RequestOptions()
                .placeholder(drawableId)
                .transform(new CircleCrop(), new CenterCrop());
        String address = UIHelper.getLocationSerialStr(refreshUserInfo.getCountryName(), refreshUserInfo.getStateName(), refreshUserInfo.getCityName());
        // The count is the size of the album list in the reply, formatted into the public-photos
        // string.
        photosCountTv.setText(UIHelper.getString(R.string.public_photos, userDetailInfo.getAlbumInfos().size()));

        int age = Tools.getAgeByBirth(refreshUserInfo.getBirthday());
        Glide.with(App.mContext).load(refreshUserInfo.getCropUrl(150)).apply(options).into(userAvatarIv);
        // With age 30 the line starts "30, " followed by the gender name, " · " and the joined
        // location; a non-zero user state adds " · ID:" and the card id.
        ageAddressTv.setText(age + ", " + gender + " · " + address);
        if (refreshUserInfo.getState() != 0) {
            ageAddressTv.append(" · ID:" + refreshUserInfo.getCardId());
        }
        interestsEditView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditInterestsActivity.class);
                Bundle bundle = new Bundle();
                // The editor receives the interests entry found earlier, which is null when the
                // user has none.
                bundle.putParcelable("interestsInfo", profileDetailInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        preferenceEditView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditPreferencesActivity.class);
                intent.putExtra("preferenceInfo", preferenceInfo);
                startActivity(intent);
            }
        });
        extraEditView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // These two locals shadow the outer dataType; every detail entry of the detail
                // type except the interests code goes to the editor, keyed by code.
                int dataType = AppTypeID.SDItemTYPE_DETAIL.getType();
                int dataID = AppDataID.SDItemDictionaryTypeINTERESTS.getId();
                SparseArray<ProfileDetailInfo> sparseDetailInfos = getProfileDetailInfos(profileDetailInfos, dataType, dataID);
                Intent intent = new Intent(App.mContext, EditExtraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSparseParcelableArray("detailInfos", sparseDetailInfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        upgradeBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reads the VIP flag from AppUserManager, which this method refreshed above, so
                // VIP users tapping the button get no action.
                if (!AppUserManager.Instance().isVipFlag()) {
                    UIHelper.startPlayActivity("Me_upgrade_success", 0);
                }
            }
        });
        editAvatarIb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("albumInfos", albumInfos);
                // Opens the album editor through its ARouter path with the album list as extras.
                ARouter.getInstance().build("/app/EditAlbumsActivity").with(bundle).navigation();
            }
        });
        albumsView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("albumInfos", albumInfos);
                // Same route and bundle as the avatar button, but resolved by LogisticsCenter into
                // a destination class and extras, then started through the fragment's own
                // startActivity.
                Postcard postcard = ARouter.getInstance().build("/app/EditAlbumsActivity").with(bundle);
                LogisticsCenter.completion(postcard);
                Intent intent = new Intent(App.mContext, postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                startActivity(intent);
            }
        });
        basicEditView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditBasicActivity.class);
                intent.putExtra("userInfo", refreshUserInfo);
                startActivity(intent);
            }
        });
        // The badge is created only when no view with this id exists in the header, so a reused
        // header keeps one badge.
        if (vipBeComeBadge == null) {
            vipBeComeBadge = new BadgeView(App.mContext);
            vipBeComeBadge.setId(R.id.fragment_me_vip_become_badge_view);
            vipBeComeBadge.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            vipBeComeBadge.setTargetView(vipBecomeIb);
            vipBeComeBadge.setShowNum(true);
        }

        // The stored value is the day, in year-month-day digits, when the VIP-become entry was
        // last tapped; the badge shows 1 unless that equals today, and 0 otherwise.
        final String vipBeComeClickCache = Tools.getCacheKey("vipBeComeClickTime");
        final String vipBeComeClickTime = Tools.getDataParam(vipBeComeClickCache);
        final String dateTime = getNowDate();
        vipBeComeBadge.setTextValue(dateTime.equals(vipBeComeClickTime) ? "0" : "1");
        final BadgeView finalVipBeComeBadgeView = vipBeComeBadge;
        vipBecomeIb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap clears the badge, stores the day computed when this header was built, asks
                // the presenter for sign-activity info (answered in findDataCallBack) and posts a
                // Me-tab notification with count 0.
                finalVipBeComeBadgeView.setTextValue("0");
                Tools.updateDataSp(vipBeComeClickCache, dateTime);
                mPresenter.findSignActivityInfo(true);
                EventBusManager.Instance().post(new MainNotifyInfo(MainTabType.Me, 0));
            }
        });
        UserCoinsMinutes userCoinsMinutes = AppUserManager.Instance().getMyCoinsMinutes();
        // Minutes come from the cache, with 0 shown when nothing is cached yet.
        freeMinutesTv.setText(String.valueOf(userCoinsMinutes != null ? userCoinsMinutes.getMinutes() : 0));
    }

    /**
     * 联系方式绑定事件
     */
    private void contactOnClick(View view, SparseArray<ProfileContactInfo> sparseContactInfos) {
        // The contact map is captured when the listener is set, so a tap opens the editor with the
        // data from the last header build.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditContactActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSparseParcelableArray("sparseContactInfos", sparseContactInfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据类型和查询ImageBtn的背景色
     */
    private ColorStateList getColorTint(SparseArray<ProfileContactInfo> sparseContactInfos, ContactDataID contactDataID) {
        ProfileContactInfo contactInfo = sparseContactInfos.get(contactDataID.getId());
        boolean valueFlag = contactInfo != null && !StringUtils.isEmpty(contactInfo.getValue());
        int colorInt = ContextCompat.getColor(App.mContext, valueFlag ? android.R.color.transparent : R.color.color99000000);
        return ColorStateList.valueOf(colorInt);
    }

    /**
     * 查询联系信息
     */
    private SparseArray<ProfileContactInfo> getContactInfos(ArrayList<ProfileContactInfo> profileContactInfos) {
        // Keys each contact by its type; a later entry with the same type replaces an earlier one,
        // and a null list gives an empty map.
        SparseArray<ProfileContactInfo> sparseContactInfos = new SparseArray<>();
        if (profileContactInfos != null) {
            for (ProfileContactInfo profileContactInfo : profileContactInfos) {
                sparseContactInfos.put(profileContactInfo.getType(), profileContactInfo);
            }
        }
        return sparseContactInfos;
    }

    /**
     * 获取系统当前时间 精确到月份中的天份
     */
    private String getNowDate() {
        // Builds the year followed by two-digit month and day; Calendar months start at 0, hence
        // the +1, and month 3 with day 7 appends "03" then "07".
        Calendar calendar = Calendar.getInstance();
        StringBuffer str = new StringBuffer();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        str.append(calendar.get(Calendar.YEAR))
                .append(month >= 10 ? month : "0" + month)
                .append(day >= 10 ? day : "0" + day);
        return str.toString();
    }


    /**
     * 按类型查询详情信息
     */
    public SparseArray<ProfileDetailInfo> getProfileDetailInfos(ArrayList<ProfileDetailInfo> profileDetailInfos, int dataType, int dataID) {
        // Keeps entries of the given data type whose code differs from dataID, keyed by code, so
        // the excluded code (interests, at the one call) never reaches the editor; duplicate codes
        // keep the last entry.
        SparseArray<ProfileDetailInfo> sparseDetailInfos = new SparseArray<>();
        if (profileDetailInfos != null) {
            for (ProfileDetailInfo profileDetailInfo : profileDetailInfos) {
                if (profileDetailInfo.getType() == dataType && profileDetailInfo.getCode() != dataID) {
                    sparseDetailInfos.put(profileDetailInfo.getCode(), profileDetailInfo);
                }
            }
        }
        return sparseDetailInfos;
    }

    /**
     * 描述追加文本
     */
    private String descAppendStr(String desc, int dataID) {
        // Wraps the decoded text in a per-category phrase for languages, drinking, smoking,
        // marijuana and drugs; other ids return the text unchanged.
        if (dataID == AppDataID.SDItemDictionaryTypeLANGUAGE.getId()) {
            desc = UIHelper.getString(R.string.lab_languages_append, desc);
        } else if (dataID == AppDataID.SDItemDictionaryTypeDRINKING.getId()) {
            desc = UIHelper.getString(R.string.lab_drinking_append, desc);
        } else if (dataID == AppDataID.SDItemDictionaryTypeSMOKING.getId()) {
            desc = UIHelper.getString(R.string.lab_smoking_append, desc);
        } else if (dataID == AppDataID.SDItemDictionaryTypeMARIJUANA.getId()) {
            desc = UIHelper.getString(R.string.lab_marijuana_append, desc);
        } else if (dataID == AppDataID.SDItemDictionaryTypeDRUGS.getId()) {
            desc = UIHelper.getString(R.string.lab_drugs_append, desc);
        }
        return desc;
    }

    /**
     * 描述追加文本
     */
    private String descAppendStr(String desc, String title) {
        // Only show-me and allow-contact get their title put in front, followed by the description
        // wrapped in the append phrase; age range passes through unchanged.
        if (UIHelper.getString(R.string.lab_show_me).equals(title)
                || UIHelper.getString(R.string.lab_allow_contact).equals(title)) {
            desc = new StringBuilder(title).append(UIHelper.getString(R.string.lab_append_desc, desc)).toString();
        }
        return desc;
    }

    /**
     * 获取额外数据项的描述
     */
    private String getExtraType(List<UserProInfo> userProInfos) {
        // Values come from each UserProInfo itself; items without a value collect their titles,
        // comma-joined, into a trailing phrase.
        StringBuffer haveValues = new StringBuffer();
        StringBuffer notValues = new StringBuffer();
        for (UserProInfo userProInfo : userProInfos) {
            if (StringUtils.isEmpty(userProInfo.getValue())) {
                String label = UIHelper.getString(userProInfo.getTitleResId());
                label = !StringUtils.isEmpty(notValues.toString()) ? ", " + label : label;
                notValues.append(label);
            } else {
                String desc = intExtraData(userProInfo.getValue(), userProInfo.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType());
                desc = descAppendStr(desc, UIHelper.getString(userProInfo.getTitleResId()));
                desc = !StringUtils.isEmpty(haveValues.toString()) ? ", " + desc : desc;
                haveValues.append(desc);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Filled values come first; a "<br/>" separates them from the missing-item phrase only
        // when both parts are present, since the result goes through Html.fromHtml.
        stringBuffer.append(haveValues);
        if (!StringUtils.isEmpty(notValues.toString())) {
            if (!StringUtils.isEmpty(haveValues.toString())) {
                stringBuffer.append("<br/>");
            }
            stringBuffer.append(UIHelper.getString(R.string.lab_detail_append_txt, notValues.toString()));
        }
        return stringBuffer.toString();
    }

    /**
     * 获取详情信息的描述
     */
    private String getExtraType(List<UserProInfo> userProInfos, ArrayList<ProfileDetailInfo> profileDetailInfos) {
        // For each title and id pair, looks up the user's stored value among the detail entries,
        // decodes it through the dictionary and adds a per-category phrase.
        StringBuffer haveValues = new StringBuffer();
        StringBuffer notValues = new StringBuffer();
        for (UserProInfo userProInfo : userProInfos) {
            // With height and languages set and the other three of the first group empty, the text
            // is height, a comma, languages, then "<br/>" and the phrase naming zodiac, ethnicity
            // and children.
            String value = getExtraValue(userProInfo.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType(), profileDetailInfos);
            if (StringUtils.isEmpty(value)) {
                String label = UIHelper.getString(userProInfo.getTitleResId());
                label = !StringUtils.isEmpty(notValues.toString()) ? ", " + label : label;
                notValues.append(label);
            } else {
                String desc = intExtraData(value, userProInfo.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType());
                desc = descAppendStr(desc, userProInfo.getDataID());
                desc = !StringUtils.isEmpty(haveValues.toString()) ? ", " + desc : desc;
                haveValues.append(desc);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(haveValues);
        if (!StringUtils.isEmpty(notValues.toString())) {
            if (!StringUtils.isEmpty(haveValues.toString())) {
                stringBuffer.append("<br/>");
            }
            stringBuffer.append(UIHelper.getString(R.string.lab_detail_append_txt, notValues.toString()));
        }
        return stringBuffer.toString();
    }

    /**
     * 查询详情数据
     */
    private String getExtraValue(int dataID, int dataType, ArrayList<ProfileDetailInfo> profileDetailInfos) {
        // Returns the value of the first entry matching both type and code, or null when the list
        // is null or has no match, which the caller then treats as missing.
        if (profileDetailInfos != null) {
            for (ProfileDetailInfo profileDetailInfo : profileDetailInfos) {
                if (profileDetailInfo.getType() == dataType && profileDetailInfo.getCode() == dataID) {
                    return profileDetailInfo.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 过滤问题信息
     */
    private ArrayList<QuestionInfo> filterQuestionInfos(List<QuestionInfo> questionInfos, boolean filter) {
        // filter true keeps questions with an empty answer and false keeps answered ones, so every
        // question lands in exactly one of the two results.
        ArrayList<QuestionInfo> resultInfos = new ArrayList<>();
        if (questionInfos != null) {
            for (QuestionInfo questionInfo : questionInfos) {
                if (filter && StringUtils.isEmpty(questionInfo.getAnswer())) {
                    resultInfos.add(questionInfo);
                } else if (!filter && !StringUtils.isEmpty(questionInfo.getAnswer())) {
                    resultInfos.add(questionInfo);
                }
            }
        }
        return resultInfos;
    }

    /**
     * 初始化AnswerView
     */
    private void initAnswerView(AnswerViewInfo answerViewInfo, QuestionInfo questionInfo) {
        // An answered slot gets dark text, the question and its answer, a white ripple button
        // showing ×, and the question as its tag.
        if (questionInfo != null) {
            answerViewInfo.operateBt.setBackgroundResource(R.drawable.android_white_ripple_circle_style);
            answerViewInfo.titleTv.setTextColor(UIHelper.getColor(R.color.color333333));
            answerViewInfo.valueTv.setTextColor(UIHelper.getColor(R.color.color666666));
            answerViewInfo.titleTv.setText(questionInfo.getContent());
            answerViewInfo.valueTv.setText(questionInfo.getAnswer());
            answerViewInfo.operateBt.setTextColor(Color.BLACK);
            answerViewInfo.answerView.setTag(questionInfo);
            answerViewInfo.operateBt.setText("×");
        } else {
            // An empty slot gets a themed button with +, grey prompt text, an empty value and a
            // null tag, so a reused header drops any earlier question.
            answerViewInfo.operateBt.setBackgroundResource(R.drawable.android_theme_ripple_circle_style);
            answerViewInfo.titleTv.setTextColor(UIHelper.getColor(R.color.color777888));
            answerViewInfo.valueTv.setTextColor(UIHelper.getColor(R.color.color999999));
            answerViewInfo.operateBt.setTextColor(Color.WHITE);
            answerViewInfo.titleTv.setText(R.string.lab_select_prompt_hint);
            answerViewInfo.answerView.setTag(null);
            answerViewInfo.operateBt.setText("+");
            answerViewInfo.valueTv.setText(null);
        }
    }

    /**
     * 拆分数据并拼接成描述字符串
     */
    private String intExtraData(String splitStr, int dataID, int dataType) {
        // The stored value is a comma-separated list of dictionary keys, compared with no
        // trimming.
        String[] values = splitStr.split(",");
        AppDataManager appDataManager = AppDataManager.Instance();
        KeyValue keyValue = appDataManager.findDataById(dataID, dataType);
        Type tokenType = new TypeToken<List<List<String>>>() {
        }.getType();
        // The dictionary is a JSON list of rows; element 1 is matched against the stored keys,
        // element 0 is kept alongside, and an optional element 2 is carried as extra.
        List<List<String>> details = new Gson().fromJson(keyValue.getValue(), tokenType);
        List<MutableArray> mutableArrays = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            List<String> childArray = details.get(i);
            String key = childArray.get(1);
            String value = childArray.get(0);
            String extra = childArray.size() > 2 ? childArray.get(2) : null;
            MutableArray mutableArray = new MutableArray(key, value, extra);
            // Matches follow dictionary order, not stored order, and a key repeated in the stored
            // value is added once per repeat.
            for (String v : values) {
                if (key.equals(v)) {
                    mutableArrays.add(mutableArray);
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mutableArrays.size(); i++) {
            String value = mutableArrays.get(i).getKey();
            String append = ", ";
            // Height and age ranges join with " - ", so two matches give "low - high"; everything
            // else joins with ", ".
            append = dataID == AppDataID.SDItemDictionaryTypeHEIGHT.getId() || dataID == AppDataID.SDItemDictionaryTypeAGE.getId() ? " - " : append;
            // For languages with three or more matches the last join is the and-string, so three
            // give first, a comma, second, then and-string and third; two matches keep the comma.
            if (dataID == AppDataID.SDItemDictionaryTypeLANGUAGE.getId() && i == mutableArrays.size() - 1 && i >= 2) {
                append = UIHelper.getString(R.string.lab_and);
            }
            value = !StringUtils.isEmpty(stringBuffer.toString()) ? append + value : value;
            stringBuffer.append(value);
        }
        return stringBuffer.toString();
    }

    /**
     * Holds the four views of one answer slot so initAnswerView and the click listeners reach them
     * together.
     */
    static class AnswerViewInfo {
        private View answerView;
        private Button operateBt;
        private TextView titleTv;
        private TextView valueTv;

        public AnswerViewInfo(View answerView, Button operateBt, TextView titleTv, TextView valueTv) {
            this.answerView = answerView;
            this.operateBt = operateBt;
            this.titleTv = titleTv;
            this.valueTv = valueTv;
        }
    }

    /**
     * 查询兴趣信息
     */

    public ProfileDetailInfo getInterestsInfos(ArrayList<ProfileDetailInfo> profileDetailInfos) {
        // Returns the first detail-type entry whose code is the interests id, or null when the
        // list is null or has none.
        if (profileDetailInfos != null) {
            for (ProfileDetailInfo profileDetailInfo : profileDetailInfos) {
                if (profileDetailInfo.getType() == AppTypeID.SDItemTYPE_DETAIL.getType()
                        && profileDetailInfo.getCode() == AppDataID.SDItemDictionaryTypeINTERESTS.getId()) {
                    return profileDetailInfo;
                }
            }
        }
        return null;
    }


    /**
     * 设置Label
     *
     * @param profileDetailInfo 数据对象
     * @param labelsView        LabelsView控件
     */
    private void setProfileInterestLabel(ProfileDetailInfo profileDetailInfo, TextView interestsHintTv, LabelsView labelsView, View interestsScrollView) {
        // A present interests entry hides the hint and shows the labels and their scroll area; a
        // null entry does the reverse.
        if (profileDetailInfo != null) {
            interestsHintTv.setVisibility(View.GONE);
            labelsView.setVisibility(View.VISIBLE);
            interestsScrollView.setVisibility(View.VISIBLE);
            labelsView.setLabels(findMutableArray(profileDetailInfo), new LabelsView.LabelTextProvider<MutableArray>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, MutableArray data) {
                    // Every label is drawn bold italic and shows the matched entry's key text.
                    label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                    return data.getKey();
                }
            });
        } else {
            interestsHintTv.setVisibility(View.VISIBLE);
            labelsView.setVisibility(View.GONE);
            interestsScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 查询有效的标签
     *
     * @param profileDetailInfo 数据对象
     */
    private List<MutableArray> findMutableArray(ProfileDetailInfo profileDetailInfo) {
        // Uses the entry's own code to load its dictionary and keeps the rows whose element 1
        // appears in the comma-separated value, in dictionary order; an empty value gives an empty
        // list.
        int dataType = AppTypeID.SDItemTYPE_DETAIL.getType();
        AppDataManager appDataManager = AppDataManager.Instance();
        KeyValue keyValue = appDataManager.findDataById(profileDetailInfo.getCode(), dataType);
        Type tokenType = new TypeToken<List<List<String>>>() {
        }.getType();
        List<List<String>> details = new Gson().fromJson(keyValue.getValue(), tokenType);
        List<MutableArray> mutableArrays = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            List<String> childArray = details.get(i);
            String key = childArray.get(1);
            String value = childArray.get(0);
            String extra = childArray.size() > 2 ? childArray.get(2) : null;
            MutableArray mutableArray = new MutableArray(key, value, extra);
            String dataValue = profileDetailInfo.getValue();
            if (!StringUtils.isEmpty(dataValue)) {
                String[] values = dataValue.split(",");
                for (String v : values) {
                    if (key.equals(v)) {
                        mutableArrays.add(mutableArray);
                    }
                }
            }
        }
        return mutableArrays;
    }

    /**
     * 订阅事件
     */
    public void onEventMainThread(@NonNull MainTabType... mainTabTypes) {
        // Refreshes only when an event names the All or Me tab; the first match is enough.
        boolean flag = false;
        for (MainTabType mainTabType : mainTabTypes) {
            if (mainTabType == MainTabType.All || mainTabType == MainTabType.Me) {
                flag = true;
                break;
            }
        }
        if (flag) {
            // Scrolls the list and starts a refresh, which leads back to onRefresh.
            generalRefreshView.scrollToPositionRefresh();
        }
    }

    public void onEventMainThread(@NonNull UserCoinsMinutes userCoinsMinutes) {
        // Updates the top-bar coins at once; the free-minutes text lives in the header, so it is
        // looked up from the root view and skipped when no header has been built yet.
        coinsTv.setText(String.valueOf(userCoinsMinutes.getCoins()));
        final TextView freeMinutesTv = super.getView().findViewById(R.id.me_header_item_free_minutes_tv);
        if (freeMinutesTv != null) {
            freeMinutesTv.setText(String.valueOf(userCoinsMinutes.getMinutes()));
        }
    }
}
