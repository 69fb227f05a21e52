/*
 * Shows one user's profile card. initViews reads userId, svgaUrl, position and nickName from the
 * intent's data URI and calls loadData. loadData asks UserPresenter for the app configuration
 * (only when none is cached) and for the user detail. findDataCallBack parses the detail, fills
 * the header and has initContentView rebuild contentLayout as a column of cards: photos, contacts,
 * basic facts and address, answered questions, interests, then a map of both users or a spacer.
 * The top-right menu opens block and report dialogs; on success it posts a MainTabType event and
 * closes. Two event handlers refresh the say-hi button or close the card.
 */
package com.jalritec.mature.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.labels.LabelsView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.library.activity.BaseActivity;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.activity.NetWorkResourceCheckActivity;
import com.match.library.application.App;
import com.match.library.data.ContactDataID;
import com.match.library.entity.AlbumInfo;
import com.match.library.entity.AppConfigInfo;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.ConvergeLocationInfo;
import com.match.library.entity.KeyValue;
import com.match.library.entity.LocationInfo;
import com.match.library.entity.MainTabType;
import com.match.library.entity.MutableArray;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.entity.Result;
import com.match.library.entity.UserProInfo;
import com.match.library.entity.UserRelatedInfo;
import com.match.library.event.SayHiInfo;
import com.match.library.listener.NoDoubleClickListener;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.AsyncGiftCache;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.library.view.ConstrainImageView;
import com.match.library.view.EmptyRelativeView;
import com.match.library.view.OperateSelectDialog;
import com.match.library.view.ReportDialog;
import com.match.library.view.UserRelatedDialog;
import com.match.main.listener.ContactClickListener;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.entity.UserDetailInfo;
import com.jalritec.mature.presenter.UserPresenter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own presenter view (findDataCallBack), retry handler for the empty view
 * (failedClick), map-ready callback and marker-click listener, so each of these callbacks lands
 * back in this activity.
 */
public class UserVisitingCardActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView, EmptyRelativeView.FailedListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
    private TextView headerTv;
    private View rightView;
    private TextView userAgeTv;
    private ImageButton hiMsgOperateIb;
    private LinearLayout contentLayout;
    private String userId;
    /**
     * True when the card belongs to the signed-in user. It hides the menu and say-hi button, skips
     * the map, and is passed to each contact click listener.
     */
    private boolean isMe = false;
    /**
     * Set in initContentView just before the map fragment is created and read later in onMapReady.
     * If it is still null there, no markers are drawn.
     */
    private ConvergeLocationInfo convergeLocInfo;
    /**
     * Kept as the raw query string and parsed to an int only when SayHiActivity is opened.
     */
    private String position;
    private EmptyRelativeView emptyView;
    /**
     * Null until a findUserDetail reply has been parsed. Clicks and both event handlers do nothing
     * while it is null.
     */
    private UserDetailInfo userDetailInfo;
    /**
     * Optional gift animation URL from the intent. When present, the animation plays each time the
     * card content is built.
     */
    private String svgaUrl;
    
    /**
     * Without a stored token it sends the app back to the splash screen and returns false without
     * setting a layout. With a token it inflates the card layout and returns true.
     */
    @Override
    protected boolean onMyCreate(Bundle savedInstanceState)
    {
        if (StringUtils.isEmpty(AppUserManager.Instance().getToken()))
        {
            ((App) App.mContext).exitAppStartSplash();
            return false;
        } else
        {
            super.setContentView(R.layout.activity_user_visiting_card);
            return true;
        }
    }
    
    @Override
    protected void initViews()
    {
        // The activity must be started with a data URI; getData() returning null would throw on
        // the next line. Any absent query parameter becomes null.
        Uri uri = super.getIntent().getData();
        userId = uri.getQueryParameter("userId");
        svgaUrl = uri.getQueryParameter("svgaUrl");
        position = uri.getQueryParameter("position");
        String nickName = uri.getQueryParameter("nickName");
        headerTv = super.findViewById(R.id.header_layout_content_tv);
        rightView = super.findViewById(R.id.header_layout_right_operate_view);
        userAgeTv = super.findViewById(R.id.activity_user_visiting_card_age_tv);
        hiMsgOperateIb = super.findViewById(R.id.activity_user_visiting_card_hi_operate_ib);
        contentLayout = super.findViewById(R.id.activity_user_visiting_card_content_layout);
        emptyView = super.findViewById(R.id.activity_user_visiting_card_empty_interaction_view);
        String myUserId = AppUserManager.Instance().getBaseUserInfo().getUserId();
        // Calling equals on the signed-in id keeps a missing userId from throwing; null never
        // matches, so the card is treated as someone else's.
        isMe = myUserId.equals(userId);
        rightView.setVisibility(isMe ? View.GONE : View.VISIBLE);
        headerTv.setText(nickName);
        // The header shows the nickName from the URI until the detail reply arrives and replaces
        // the age and icons.
        loadData(userId);
    }
    
    /**
     * Header decoration from the base user info: the VIP icon at the end of the title, a gender
     * icon and background on the age badge, and the age computed from the birthday.
     */
    private void setHeaderViewData(AppUserInfo userInfo)
    {
        int gender = userInfo.getGender();
        boolean vipFlag = userInfo.isVipFlag();
        int fromId = AppDataID.SDItemDictionaryTypeGENDER.getId();
        int type = AppTypeID.SDItemTYPE_DETAIL.getType();
        // The {gender dictionary id, detail type} pair is the lookup key Tools uses to choose the
        // gender icon and background.
        int[] intKey = {fromId, type};
        headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, vipFlag ? R.mipmap.icon_vip_medium : 0, 0);
        int userGenderIcon = Tools.getUserGenderIcon(gender, intKey);
        int userGenderIconBg = Tools.getUserGenderIconBg(gender, intKey);
        userAgeTv.setBackgroundResource(userGenderIconBg);
        int age = Tools.getAgeByBirth(userInfo.getBirthday());
        userAgeTv.setCompoundDrawablesWithIntrinsicBounds(userGenderIcon, 0, 0, 0);
        userAgeTv.setText(String.valueOf(age));
    }
    
    /**
     * Shows the message icon when the user has already been greeted and the say-hi icon otherwise.
     * The button stays hidden on the user's own card.
     */
    private void setOtherUserData(UserDetailInfo userDetailInfo)
    {
        hiMsgOperateIb.setImageResource(userDetailInfo.isSayHi() ? R.mipmap.icon_message : R.mipmap.icon_say_hi);
        hiMsgOperateIb.setVisibility(isMe ? View.GONE : View.VISIBLE);
        initContentView(userDetailInfo, contentLayout);
        // Keeps the say-hi flag on the button as a Boolean tag. onDelayClick reads the flag from
        // userDetailInfo, not from this tag.
        hiMsgOperateIb.setTag(userDetailInfo.isSayHi());
    }
    
    /**
     * Builds the card column in a fixed order: first photo, contacts, basics and address, first
     * question, interests, then the remaining questions and photos, then the map or a spacer.
     * photoIndex and qIndex start at -1 and are raised before each get, so each holds the last
     * item used. Example with 4 photos, 3 answered questions, basics and interests: photo 0,
     * contacts, basics plus photo 1, question 0 plus photo 2, interests plus photo 3; that leaves
     * qLeft 2 and alLeft 0, so questions 1 and 2 close the list.
     */
    private void initContentView(UserDetailInfo userDetailInfo, ViewGroup container)
    {
        // Clearing first means a repeated detail reply (after a retry) rebuilds the column instead
        // of appending a second copy. The only caller passes contentLayout, so container and
        // contentLayout are the same layout.
        container.removeAllViews();
        AppUserInfo userInfo = userDetailInfo.getBaseInfo();
        List<AlbumInfo> albumInfos = userDetailInfo.getAlbumInfos();
        // A null album list becomes empty so every later size check can run without null tests.
        albumInfos = albumInfos == null ? new ArrayList<>() : albumInfos;
        ArrayList<QuestionInfo> questionInfos = userDetailInfo.getQuestionInfos();
        ArrayList<ProfileDetailInfo> profileDetailInfos = userDetailInfo.getProfileDetailInfos();
        ArrayList<ProfileContactInfo> contactInfoList = userDetailInfo.getContactDetailList();
        // Only questions with a non-empty answer are shown and counted toward the alternation
        // below.
        List<QuestionInfo> questionInfoList = questionInfos != null ? filterQuestionInfos(questionInfos) : new ArrayList<>();
        // Empty unless the app configuration allows contacts, which is why loadData requests the
        // configuration when it is missing.
        SparseArray<ProfileContactInfo> contactDetailInfos = getContactInfos(contactInfoList);
        int photoIndex = -1;
        if (albumInfos.size() > 0)
        {
            photoIndex++;
            AlbumInfo albumInfo = albumInfos.get(photoIndex);
            // The view is inflated without a parent and then added. addView gives it the parent's
            // default LinearLayout.LayoutParams, which the cast relies on, and the margins are
            // then set on those params.
            View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
            contentLayout.addView(inflate);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            inflate.setLayoutParams(lp);
            ViewGroup layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
            ConstrainImageView photoContent = new ConstrainImageView(App.mContext);
            photoContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutContainer.addView(photoContent);
            LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) photoContent.getLayoutParams();
            photoParams.weight = -1;
            photoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            photoContent.setLayoutParams(photoParams);
            int genderId = AppDataID.SDItemDictionaryTypeGENDER.getId();
            int detailType = AppTypeID.SDItemTYPE_DETAIL.getType();
            // The first photo uses a large gender-specific avatar as its placeholder. Later photos
            // use app_default_pic.
            int userGenderAvatarBigImg = Tools.getUserGenderAvatarBigImg(userInfo.getGender(), new int[]{genderId, detailType});
            photoContent.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
            // Index 0 makes the full-screen viewer open on this photo when it is tapped.
            setImageViewData(userGenderAvatarBigImg, albumInfo.getCropUrl(300), photoContent, albumInfos, 0);
        }
        if (contactDetailInfos.size() > 0)
        {
            addContactView(contactDetailInfos, contentLayout, userInfo.getNickName());
        }
        String cpsStr = UIHelper.getLocationParallelStr(userInfo.getCountryName(), userInfo.getStateName(), userInfo.getCityName());
        // When state is 1, the address line shows Tools.getVestParallelAddress() instead of the
        // user's own country, state and city.
        if (userInfo.getState() == 1)
        {
            cpsStr = Tools.getVestParallelAddress();
        }
        List<UserProInfo> myVirtues = getMyVirtues(profileDetailInfos);
        List<UserProInfo> myVitals = getMyVitals(profileDetailInfos);
        List<UserProInfo> myVices = getMyVices(profileDetailInfos);
        // Each non-empty group becomes one horizontal row, in the order vitals, virtues, vices.
        // Empty groups add nothing.
        List<List<UserProInfo>> basicList = new ArrayList<>();
        if (myVitals.size() > 0)
        {
            basicList.add(myVitals);
        }
        if (myVirtues.size() > 0)
        {
            basicList.add(myVirtues);
        }
        if (myVices.size() > 0)
        {
            basicList.add(myVices);
        }
        boolean addressRet = StringUtils.isEmpty(cpsStr);
        // The facts card appears when there is at least one row or a non-empty address. Otherwise
        // no card is added and no photo is used here.
        if (basicList.size() > 0 || !addressRet)
        {
            View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
            contentLayout.addView(inflate);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            inflate.setLayoutParams(lp);
            LinearLayout layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
            for (List<UserProInfo> userProInfos : basicList)
            {
                initBasicView(userProInfos, layoutContainer);
            }
            if (!addressRet)
            {
                initAddressValueView(cpsStr, layoutContainer);
            }
            // A photo follows this card only when at least one is left. Any photo not placed here
            // is still shown later by the remaining-items loops.
            if (albumInfos.size() > photoIndex + 1)
            {
                photoIndex++;
                AlbumInfo albumInfo = albumInfos.get(photoIndex);
                addPhotoView(albumInfo, container, albumInfos, photoIndex);
            }
        }
        int qIndex = -1;
        if (questionInfoList.size() > 0)
        {
            qIndex++;
            QuestionInfo questionInfo = questionInfoList.get(qIndex);
            addQuestionView(questionInfo, container);
            // Same rule as after the facts card: the next unused photo, if any, follows the first
            // question.
            if (albumInfos.size() > photoIndex + 1)
            {
                photoIndex++;
                AlbumInfo albumInfo = albumInfos.get(photoIndex);
                addPhotoView(albumInfo, container, albumInfos, photoIndex);
            }
        }
        int type = AppTypeID.SDItemTYPE_DETAIL.getType();
        int interestId = AppDataID.SDItemDictionaryTypeINTERESTS.getId();
        // Interest codes are stored as one comma-separated value in the detail list under the
        // interests dictionary id.
        String extraValueStr = getExtraValue(interestId, type, profileDetailInfos);
        if (!StringUtils.isEmpty(extraValueStr))
        {
            List<MutableArray> mutableArrays = findMutableArray(interestId, type, extraValueStr);
            // Codes that match nothing in the dictionary give an empty list, and then no interests
            // card is added and no photo is used.
            if (mutableArrays.size() > 0)
            {
                addInterestsValue(mutableArrays, container);
                if (albumInfos.size() > photoIndex + 1)
                {
                    photoIndex++;
                    AlbumInfo albumInfo = albumInfos.get(photoIndex);
                    addPhotoView(albumInfo, container, albumInfos, photoIndex);
                }
            }
        }
        // Alternate the remaining questions and photos, then append whatever is left of the longer list
        int qLeft = questionInfoList.size() - (qIndex + 1);
        // Counts photos not yet shown. With 4 photos and photoIndex 1, alLeft is 2.
        int alLeft = albumInfos != null ? (albumInfos.size() - (photoIndex + 1)) : 0;
        // Exactly one branch runs. Only questions left: add them all. Only photos left: add them
        // all. Both left: alternate them. When neither is left, nothing more is added here.
        if (alLeft <= 0 && qLeft >= 1)
        {
            for (int i = 0; i < qLeft; i++)
            {
                qIndex++;
                addQuestionView(questionInfoList.get(qIndex), container);
            }
        } else if (qLeft <= 0 && alLeft >= 1)
        {
            for (int i = 0; i < alLeft; i++)
            {
                photoIndex++;
                AlbumInfo albumInfo = albumInfos.get(photoIndex);
                addPhotoView(albumInfo, container, albumInfos, photoIndex);
            }
        } else if (qLeft >= 1 && alLeft >= 1)
        {
            // Example: qLeft 3 and alLeft 1 give min 1. The pass i = 0 adds a question and a
            // photo, and because it is the last pair, the tail loop adds the two remaining
            // questions.
            int min = Math.min(qLeft, alLeft);
            for (int i = 0; i < min; i++)
            {
                qIndex++;
                QuestionInfo questionInfo = questionInfoList.get(qIndex);
                addQuestionView(questionInfo, container);
                photoIndex++;
                AlbumInfo albumInfo = albumInfos.get(photoIndex);
                addPhotoView(albumInfo, container, albumInfos, photoIndex);
                // The tail of the longer list is added only on the last paired pass, so the
                // leftovers come after every question-photo pair.
                if (i == min - 1)
                {
                    if (min < qLeft)
                    {
                        for (int j = i + 1; j < qLeft; j++)
                        {
                            qIndex++;
                            addQuestionView(questionInfoList.get(qIndex), container);
                        }
                    } else if (min < alLeft)
                    {
                        for (int j = i + 1; j < alLeft; j++)
                        {
                            photoIndex++;
                            albumInfo = albumInfos.get(photoIndex);
                            addPhotoView(albumInfo, container, albumInfos, photoIndex);
                        }
                    }
                }
            }
        }
        BaseUserInfo baseUserInfo = AppUserManager.Instance().getBaseUserInfo();
        // The map needs both users to have coordinates and to be close enough (see
        // isShowGoogleMap). It is never shown on the user's own card.
        if (!isMe && isShowGoogleMap(baseUserInfo, userInfo))
        {
            // Must be set before addNearConvergeMapView, because the map fragment it creates calls
            // back into onMapReady, which reads this field.
            convergeLocInfo = new ConvergeLocationInfo(baseUserInfo, userInfo);
            addNearConvergeMapView(contentLayout, userInfo);
        } else
        {
            // Without a map, a blank view of item_128 height is appended at the bottom of the
            // column instead.
            View inflate = new View(App.mContext);
            contentLayout.addView(inflate);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            lp.weight = -1;
            lp.height = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_128);
            inflate.setLayoutParams(lp);
        }
        if (!StringUtils.isEmpty(svgaUrl))
        {
            // The cached file name is derived from the URL, so a gift that has already been
            // downloaded plays at once, with no network access.
            File file = getGiftFile(svgaUrl);
            if (file.exists())
            {
                String name = file.getName();
                // Removes the extension from the cached name, which leaves the hash part built by
                // getGiftFile. The player route takes that name.
                String svgaName = name.substring(0, name.lastIndexOf("."));
                ARouter.getInstance().build("/interact/GiftPlayActivity").withString("svgaName", svgaName).navigation();
            } else
            {
                // On a cache miss the gift is fetched on the shared thread pool. The listener
                // opens the player only if a file exists afterwards, so a failed fetch shows
                // nothing.
                AsyncGiftCache cache = new AsyncGiftCache(new AsyncGiftCache.OnGiftCacheListener()
                {
                    @Override
                    public void onPostExecute(File file)
                    {
                        if (file != null && file.exists())
                        {
                            String name = file.getName();
                            String svgaName = name.substring(0, name.lastIndexOf("."));
                            ARouter.getInstance().build("/interact/GiftPlayActivity").withString("svgaName", svgaName).navigation();
                        }
                    }
                });
                cache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{svgaUrl});
            }
        }
    }
    
    /**
     * Indexes the contacts by their type id. A second entry with the same type replaces the first.
     * Returns an empty array when there is no configuration, the contact flag is off or the list
     * is null.
     */
    private SparseArray<ProfileContactInfo> getContactInfos(ArrayList<ProfileContactInfo> contactInfoList)
    {
        AppConfigInfo appConfigInfo = AppUserManager.Instance().getConfigurationInfo();
        SparseArray<ProfileContactInfo> contactDetailInfos = new SparseArray<>();
        if (appConfigInfo != null && appConfigInfo.isContactFlag() && contactInfoList != null)
        {
            for (ProfileContactInfo profileContactInfo : contactInfoList)
            {
                contactDetailInfos.put(profileContactInfo.getType(), profileContactInfo);
            }
        }
        return contactDetailInfos;
    }
    
    /**
     * Adds a card with a "my contacts" title and a row of four icons. Each icon gets its own
     * ContactClickListener carrying the whole contact array, one ContactDataID, the nickname as
     * title, isMe and this activity.
     */
    private void addContactView(SparseArray<ProfileContactInfo> contactDetailInfos, ViewGroup parentLayout, String title)
    {
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        parentLayout.addView(inflate);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        inflate.setLayoutParams(lp);
        LinearLayout layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
        TextView titleTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        titleTv.setText(R.string.lab_my_contacts);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(18);
        layoutContainer.addView(titleTv);
        // The params are set after addView, so they replace the default params the parent gave the
        // inflated title.
        titleTv.setLayoutParams(titleParams);
        View contactLinkLayout = LayoutInflater.from(App.mContext).inflate(R.layout.me_contact_item, null);
        LinearLayout.LayoutParams contactLinkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView meHeaderItemContactLineIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_line_iv);
        ImageView meHeaderItemContactFacebookIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_facebook_iv);
        ImageView meHeaderItemContactWhatsappIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_whatsapp_iv);
        ImageView meHeaderItemContactInstagramIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_instagram_iv);

        meHeaderItemContactLineIv.setOnClickListener(new ContactClickListener(contactDetailInfos, ContactDataID.ConfigConnectTypeLine, title, isMe, this));
        meHeaderItemContactFacebookIv.setOnClickListener(new ContactClickListener(contactDetailInfos, ContactDataID.ConfigConnectTypeFacebook, title, isMe, this));
        meHeaderItemContactWhatsappIv.setOnClickListener(new ContactClickListener(contactDetailInfos, ContactDataID.ConfigConnectTypeWhatsapp, title, isMe, this));
        meHeaderItemContactInstagramIv.setOnClickListener(new ContactClickListener(contactDetailInfos, ContactDataID.ConfigConnectTypeInstagram, title, isMe, this));

        contactLinkParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        layoutContainer.addView(contactLinkLayout);
        contactLinkLayout.setLayoutParams(contactLinkParams);
    }
    
    private ColorStateList getColorTint(SparseArray<ProfileContactInfo> contactDetailInfos, ContactDataID contactDataID)
    {
        ProfileContactInfo profileContactInfo = contactDetailInfos.get(contactDataID.getId());
        boolean isSetContact = profileContactInfo != null && !StringUtils.isEmpty(profileContactInfo.getValue());
        return ColorStateList.valueOf(ContextCompat.getColor(App.mContext, isSetContact ? android.R.color.transparent : R.color.color99000000));
    }
    
    /**
     * Only builds the path cacheDir/svga/md5(url)+extension; it neither creates the directory nor
     * downloads anything. The URL must contain a '.', because lastIndexOf returns -1 otherwise and
     * substring(-1) throws. Example: a URL ending in "gift.svga" gives the name md5(url) +
     * ".svga".
     */
    private File getGiftFile(String giftUrl)
    {
        String hashKeyForDisk = Tools.md5(giftUrl);
        String extension = giftUrl.substring(giftUrl.lastIndexOf("."));
        String cacheDirPath = App.mContext.getCacheDir().getAbsolutePath();
        File file = new File(cacheDirPath, "/svga/");
        file = new File(file, hashKeyForDisk + extension);
        return file;
    }
    
    /**
     * Shows the map only when both users have a location and are close enough to each other.
     */
    private boolean isShowGoogleMap(BaseUserInfo myUser, BaseUserInfo objUser)
    {
        boolean isShow = false;
        if (isHaveLocation(myUser))
        {
            if (isHaveLocation(objUser))
            {
                // Longitude is passed before latitude for both users. The map is shown only when
                // the result is strictly below 500000.
                double distance = Tools.getDistance(myUser.getLongitude(), myUser.getLatitude(), objUser.getLongitude(), objUser.getLatitude());
                UIHelper.log("google map distance = " + distance);
                isShow = distance < 500000.0;
            }
        }
        return isShow;
    }
    
    /**
     * A user counts as located only when both coordinates are non-zero. A coordinate of exactly 0
     * on either axis is treated as no location.
     */
    private boolean isHaveLocation(LocationInfo locationInfo)
    {
        return locationInfo.getLatitude() != 0 && locationInfo.getLongitude() != 0;
    }
    
    /**
     * Adds a card with the other user's nickname and address and embeds a fresh SupportMapFragment
     * in it. The address follows the same state-1 rule as the facts card.
     */
    private void addNearConvergeMapView(ViewGroup parentLayout, BaseUserInfo objUser)
    {
        String cpsStr = UIHelper.getLocationParallelStr(objUser.getCountryName(), objUser.getStateName(), objUser.getCityName());
        FragmentTransaction beginTransaction = super.getSupportFragmentManager().beginTransaction();
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_item, null);
        TextView addressTv = inflate.findViewById(R.id.card_map_item_address_tv);
        TextView nickTv = inflate.findViewById(R.id.card_map_item_nick_tv);

        String localAddress = objUser.getState() == 1 ? Tools.getVestParallelAddress() : cpsStr;

        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // Committing does not run the transaction at once. The inflated card, which holds
        // card_map_item_container, is added to the column below in the same call, so the container
        // is attached by the time the fragment is placed.
        beginTransaction.add(R.id.card_map_item_container, supportMapFragment).commitAllowingStateLoss();
        // The map calls onMapReady on this activity once it is ready.
        supportMapFragment.getMapAsync(this);

        nickTv.setText(objUser.getNickName());
        parentLayout.addView(inflate);
        addressTv.setText(localAddress);
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // If convergeLocInfo is null, the map keeps its default camera and has no markers.
        if (convergeLocInfo != null)
        {
            try
            {
                // Marker taps are routed to onMarkerClick. Together with the two disabled
                // gestures, this keeps the framed view of both users fixed.
                googleMap.setOnMarkerClickListener(this);
                
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                
                BaseUserInfo myUser = convergeLocInfo.getMyUser();
                BaseUserInfo objUser = convergeLocInfo.getObjUser();
                
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenW = dm.widthPixels;
                LatLng myLatLng = new LatLng(myUser.getLatitude(), myUser.getLongitude());
                LatLng objLatLng = new LatLng(objUser.getLatitude(), objUser.getLongitude());
                // Both markers start with a bitmap of the gender default avatar, drawn
                // synchronously, so they are visible before any photo loads.
                Marker myMarker = googleMap.addMarker(getUserMarkerOptions(myUser, myLatLng));
                Marker objMarker = googleMap.addMarker(getUserMarkerOptions(objUser, objLatLng));
                // Replace the default avatars with the loaded photos
                asyncFillMarker(myMarker, myUser);
                asyncFillMarker(objMarker, objUser);
                
                // Fit both users into the visible map area
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(myLatLng).include(objLatLng);
                
                LatLngBounds latlngBounds = builder.build();
                // The map's height is 1.6 times its width, and the edge padding is 0.35 times it.
                // Example: screenW 1080 and item_10 of 30px give a width of 1020, a height of 1632
                // and a padding of 357. This overload takes explicit sizes, so it does not require
                // the map to have been laid out already.
                int mapWidth = screenW - App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10) * 2;
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latlngBounds, mapWidth, (int) (mapWidth * 1.6f), (int) (mapWidth * 0.350f));
                googleMap.moveCamera(cu);
            } catch (Exception e)
            {
                UIHelper.log("google map error = " + e.getMessage());
            }
        }
    }
    
    /**
     * Picks the round gender-based default avatar for a marker, using the same dictionary key pair
     * as the header.
     */
    private int getDefaultUserAvatar(BaseUserInfo baseUserInfo)
    {
        int fromId = AppDataID.SDItemDictionaryTypeGENDER.getId();
        int type = AppTypeID.SDItemTYPE_DETAIL.getType();
        int[] intKey = {fromId, type};
        return Tools.getUserGenderAvatarSvgCircleImg(baseUserInfo.getGender(), intKey);
    }
    
    /**
     * Renders the marker layout with the default avatar into a bitmap, because a marker icon has
     * to be a bitmap rather than a view.
     */
    private MarkerOptions getUserMarkerOptions(BaseUserInfo userInfo, LatLng markerLatLng)
    {
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_marker_item, null);
        ImageView userPhotoIv = inflate.findViewById(R.id.card_map_marker_item_user_iv);
        int defaultUserAvatar = getDefaultUserAvatar(userInfo);
        userPhotoIv.setImageResource(defaultUserAvatar);
        Bitmap viewBitmap = getViewBitmap(inflate);
        return new MarkerOptions().position(markerLatLng).icon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
    }
    
    /**
     * Draws a view that is not attached to any window into a bitmap of its measured size. A raw
     * pixel count has no mode bits set, so it acts as an UNSPECIFIED measure spec and a
     * wrap-content view measures to its natural size.
     */
    private Bitmap getViewBitmap(View addViewContent)
    {
        DisplayMetrics dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        addViewContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addViewContent.measure(dm.widthPixels, dm.heightPixels);
        addViewContent.layout(0, 0, dm.widthPixels, dm.heightPixels);
        addViewContent.buildDrawingCache();
        // The bitmap is sized by the measured width and height, not the screen bounds used for
        // layout, so the icon fits the content.
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bitmap);
        addViewContent.draw(canvas);
        return bitmap;
    }
    
    /**
     * Uses its own inflated marker layout, loads the 150 crop of the user's photo as a circle and,
     * once the drawable is ready, redraws the layout into a new icon for this marker. Until then
     * the marker keeps the icon it got from getUserMarkerOptions.
     */
    private void asyncFillMarker(final Marker marker, BaseUserInfo userInfo)
    {
        View contentView = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_marker_item, null);
        final ImageView avatarIv = contentView.findViewById(R.id.card_map_marker_item_user_iv);
        int defaultUserAvatar = getDefaultUserAvatar(userInfo);
        RequestOptions options = new RequestOptions().placeholder(defaultUserAvatar).centerCrop().circleCrop();
        
        String avatar150 = userInfo.getCropUrl(150);
        Glide.with(App.mContext).load(avatar150).apply(options).into(new SimpleTarget<Drawable>()
        {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
            {
                avatarIv.setImageDrawable(resource);
                Bitmap viewBitmap = getViewBitmap(contentView);
                // Runs later, when Glide delivers the image. The marker captured above is updated
                // in place, with no need to redraw the map.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
            }
        });
    }
    
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning true consumes the tap, so the map neither opens an info window nor recenters
        // on the marker.
        return true;
    }
    
    /**
     * Keeps the questions whose answer is non-empty, in their original order. A null list gives an
     * empty result.
     */
    private List<QuestionInfo> filterQuestionInfos(List<QuestionInfo> questionInfos)
    {
        List<QuestionInfo> retInfos = new ArrayList<>();
        if (questionInfos != null)
        {
            for (QuestionInfo questionInfo : questionInfos)
            {
                if (!StringUtils.isEmpty(questionInfo.getAnswer()))
                {
                    retInfos.add(questionInfo);
                }
            }
        }
        return retInfos;
    }
    
    /**
     * Maps the comma-separated codes to their dictionary entries.
     */
    private List<MutableArray> findMutableArray(int dataID, int dataTypeNumber, String extraValueStr)
    {
        int[] intKey = {dataID, dataTypeNumber};
        KeyValue keyValue = AppDataManager.Instance().findDataById(intKey);
        Type targetType = new TypeToken<List<List<String>>>()
        {
        }.getType();
        // The dictionary value is JSON for a list of string lists: element 1 is compared with the
        // codes, element 0 is passed second to MutableArray, and an optional element 2 is extra
        // data. Matches come out in dictionary order, not code order. With entries keyed a, b, c
        // and codes "c,a", the result is the a entry and then the c entry. A code listed twice
        // adds its entry twice.
        List<List<String>> parentList = new Gson().fromJson(keyValue.getValue(), targetType);
        List<MutableArray> retArrays = new ArrayList<>();
        for (int i = 0; i < parentList.size(); i++)
        {
            List<String> childList = parentList.get(i);
            String key = childList.get(1);
            String label = childList.get(0);
            String extra = childList.size() > 2 ? childList.get(2) : null;
            MutableArray mutableArray = new MutableArray(key, label, extra);
            if (!StringUtils.isEmpty(extraValueStr))
            {
                // Codes are split on a bare comma with no trimming, so a code with surrounding
                // spaces matches nothing.
                String[] typeStrArray = extraValueStr.split(",");
                for (String str : typeStrArray)
                {
                    if (key.equals(str))
                    {
                        retArrays.add(mutableArray);
                    }
                }
            }
        }
        return retArrays;
    }
    
    /**
     * Adds a card with an "interests" title and a LabelsView that shows one bold-italic label per
     * match, using each MutableArray's getKey() as its text.
     */
    private void addInterestsValue(List<MutableArray> mutableArrays, ViewGroup parentLayout)
    {
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        parentLayout.addView(inflate);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        inflate.setLayoutParams(lp);
        LinearLayout layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
        TextView titleTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setText(R.string.lab_my_interests);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(18);
        layoutContainer.addView(titleTv);
        titleTv.setLayoutParams(titleParams);
        LabelsView labelsView = (LabelsView) LayoutInflater.from(App.mContext).inflate(R.layout.other_label_item, null);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        labelsView.setLabels(mutableArrays, new LabelsView.LabelTextProvider<MutableArray>()
        {
            @Override
            public CharSequence getLabelText(TextView label, int position, MutableArray data)
            {
                label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                return data.getKey();
            }
        });
        layoutContainer.addView(labelsView);
        labelsView.setLayoutParams(labelParams);
    }
    
    /**
     * Adds one card per question: the question text in bold at size 18, with the answer below it
     * in bold italic at size 32 and a larger bottom margin.
     */
    private void addQuestionView(QuestionInfo questionInfo, ViewGroup parentLayout)
    {
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        parentLayout.addView(inflate);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        inflate.setLayoutParams(lp);
        LinearLayout layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
        TextView contentTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        contentTv.setText(questionInfo.getContent());
        contentTv.setTypeface(null, Typeface.BOLD);
        contentTv.setTextColor(Color.BLACK);
        contentTv.setTextSize(18);
        layoutContainer.addView(contentTv);
        contentTv.setLayoutParams(contentParams);
        TextView answerTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        answerTv.setTypeface(null, Typeface.BOLD_ITALIC);
        answerParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        answerTv.setText(questionInfo.getAnswer());
        answerTv.setTextColor(Color.BLACK);
        answerTv.setTextSize(32);
        layoutContainer.addView(answerTv);
        answerTv.setLayoutParams(answerParams);
    }
    
    /**
     * Adds a photo card whose tap opens the viewer at this photo's index in the full album list.
     */
    private void addPhotoView(AlbumInfo albumInfo, ViewGroup parentLayout, List<AlbumInfo> albumInfos, int position)
    {
        View inflate = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        parentLayout.addView(inflate);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        lp.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        inflate.setLayoutParams(lp);
        LinearLayout layoutContainer = inflate.findViewById(R.id.card_general_container_item_layout);
        ConstrainImageView photoContent = new ConstrainImageView(App.mContext);
        photoContent.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
        photoContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutContainer.addView(photoContent);
        LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) photoContent.getLayoutParams();
        photoParams.weight = -1;
        photoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoContent.setLayoutParams(photoParams);
        // position is the photo's index in albumInfos, so the viewer starts on the same photo the
        // user tapped.
        setImageViewData(R.mipmap.app_default_pic, albumInfo.getCropUrl(300), photoContent, albumInfos, position);
    }
    
    /**
     * Adds the address as a row with a location icon. The cast requires the root of
     * card_basic_item to be a HorizontalScrollView, and over-scroll is turned off for it.
     */
    private void initAddressValueView(String cpsStr, ViewGroup parentLayout)
    {
        View rowView = LayoutInflater.from(App.mContext).inflate(R.layout.card_basic_item, null);
        LinearLayout rowLayout = rowView.findViewById(R.id.card_basic_item_content_layout);
        ((HorizontalScrollView) rowView).setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        parentLayout.addView(rowView);
        TextView addressTv = new TextView(App.mContext);
        addressTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_location_black_hollow, 0, 0, 0);
        LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addressParams.setMargins(0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16));
        addressTv.setCompoundDrawablePadding(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10));
        addressTv.setText(cpsStr);
        addressTv.setTextColor(Color.BLACK);
        rowLayout.addView(addressTv);
        addressTv.setTextSize(16);
        addressTv.setLayoutParams(addressParams);
    }
    
    /**
     * Builds one horizontal row from a group of facts, each shown with its icon. A thin vertical
     * divider goes before every item except the first, and a full-width divider follows the row.
     * Example: three items give five children in the row (value, divider, value, divider, value).
     * An empty group adds nothing.
     */
    private void initBasicView(List<UserProInfo> userProInfos, ViewGroup parentLayout)
    {
        if (userProInfos.size() > 0)
        {
            View rowView = LayoutInflater.from(App.mContext).inflate(R.layout.card_basic_item, null);
            LinearLayout rowLayout = rowView.findViewById(R.id.card_basic_item_content_layout);
            ((HorizontalScrollView) rowView).setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < userProInfos.size(); i++)
            {
                if (i > 0)
                {
                    View itemSplitView = new View(App.mContext);
                    itemSplitView.setBackgroundColor(ContextCompat.getColor(App.mContext, R.color.colorEEEEEE));
                    LinearLayout.LayoutParams itemSplitParams = new LinearLayout.LayoutParams(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_1), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
                    itemSplitParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0);
                    rowLayout.addView(itemSplitView);
                    itemSplitView.setLayoutParams(itemSplitParams);
                }
                UserProInfo userProInfo = userProInfos.get(i);
                TextView valueTv = new TextView(App.mContext);
                valueTv.setCompoundDrawablesWithIntrinsicBounds(userProInfo.getParamIconResId(), 0, 0, 0);
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                valueParams.setMargins(0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16));
                valueTv.setCompoundDrawablePadding(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10));
                valueTv.setText(userProInfo.getValue());
                valueTv.setTextColor(Color.BLACK);
                rowLayout.addView(valueTv);
                valueTv.setTextSize(16);
                valueTv.setLayoutParams(valueParams);
            }
            parentLayout.addView(rowView);
            
            View splitView = new View(App.mContext);
            splitView.setBackgroundColor(ContextCompat.getColor(App.mContext, R.color.colorEEEEEE));
            LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_1));
            splitParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            parentLayout.addView(splitView);
            splitView.setLayoutParams(splitParams);
        }
    }
    
    /**
     * Candidate facts for education, religion and politics in display order. getExtraType keeps
     * only those the user has filled in.
     */
    private List<UserProInfo> getMyVirtues(ArrayList<ProfileDetailInfo> profileDetailInfos)
    {
        List<UserProInfo> basicList = new ArrayList<>();
        // Education
        int educationID = AppDataID.SDItemDictionaryTypeEDUCATION.getId();
        basicList.add(new UserProInfo(R.string.lab_education_level, educationID, R.mipmap.ic_education));
        // Religion
        int religionID = AppDataID.SDItemDictionaryTypeRELIGION.getId();
        basicList.add(new UserProInfo(R.string.lab_religious_beliefs, religionID, R.mipmap.ic_religion));
        // Politics
        int politicsID = AppDataID.SDItemDictionaryTypePOLITICS.getId();
        basicList.add(new UserProInfo(R.string.lab_politics, politicsID, R.mipmap.ic_politics));
        return getExtraType(basicList, profileDetailInfos);
    }
    
    /**
     * Candidate facts for height, languages, zodiac, ethnicity and children. The result is the
     * first row of the facts card when it is non-empty.
     */
    private List<UserProInfo> getMyVitals(ArrayList<ProfileDetailInfo> profileDetailInfos)
    {
        List<UserProInfo> basicList = new ArrayList<>();
        // height
        int heightID = AppDataID.SDItemDictionaryTypeHEIGHT.getId();
        basicList.add(new UserProInfo(R.string.lab_height, heightID, R.mipmap.ic_height));
        // languages
        int languagesID = AppDataID.SDItemDictionaryTypeLANGUAGE.getId();
        basicList.add(new UserProInfo(R.string.lab_languages, languagesID, R.mipmap.icon_languages));
        // Zodiac
        int zodiacID = AppDataID.SDItemDictionaryTypeZODIAC.getId();
        basicList.add(new UserProInfo(R.string.lab_zodiac, zodiacID, R.mipmap.icon_zodiac));
        // Ethnicity
        int ethnicityID = AppDataID.SDItemDictionaryTypeETHNICITY.getId();
        basicList.add(new UserProInfo(R.string.lab_ethnicity, ethnicityID, R.mipmap.ic_ethnicity));
        // Children
        int childrenID = AppDataID.SDItemDictionaryTypeCHILDREN.getId();
        basicList.add(new UserProInfo(R.string.lab_children, childrenID, R.mipmap.ic_kids));
        
        return getExtraType(basicList, profileDetailInfos);
    }
    
    /**
     * Candidate facts for drinking, smoking, marijuana and drugs. The result becomes the last row
     * of the facts card when it is non-empty.
     */
    public List<UserProInfo> getMyVices(ArrayList<ProfileDetailInfo> profileDetailInfos)
    {
        List<UserProInfo> basicList = new ArrayList<>();
        // Drinking
        int drinkingID = AppDataID.SDItemDictionaryTypeDRINKING.getId();
        basicList.add(new UserProInfo(R.string.lab_drinking, drinkingID, R.mipmap.ic_drinking));
        // Smoking
        int smokingID = AppDataID.SDItemDictionaryTypeSMOKING.getId();
        basicList.add(new UserProInfo(R.string.lab_smoking, smokingID, R.mipmap.ic_smoking));
        // Marijuana
        int marijuanaID = AppDataID.SDItemDictionaryTypeMARIJUANA.getId();
        basicList.add(new UserProInfo(R.string.lab_marijuana, marijuanaID, R.mipmap.ic_marijuana));
        // Drugs
        int drugsID = AppDataID.SDItemDictionaryTypeDRUGS.getId();
        basicList.add(new UserProInfo(R.string.lab_drugs, drugsID, R.mipmap.ic_drugs));
        return getExtraType(basicList, profileDetailInfos);
    }
    
    /**
     * For each candidate it looks up the raw comma-separated codes, turns them into joined text
     * and stores that text on the candidate. Candidates without a value are dropped, and the input
     * order is kept.
     */
    private List<UserProInfo> getExtraType(List<UserProInfo> basicList, ArrayList<ProfileDetailInfo> profileDetailInfos)
    {
        List<UserProInfo> basicNewList = new ArrayList<>();
        for (UserProInfo proInfo : basicList)
        {
            int typeNumber = AppTypeID.SDItemTYPE_DETAIL.getType();
            int dataID = proInfo.getDataID();
            String value = getExtraValue(dataID, typeNumber, profileDetailInfos);
            if (!StringUtils.isEmpty(value))
            {
                basicNewList.add(proInfo.setValue(descAppendStr(intExtraData(value, dataID, typeNumber), dataID)));
            }
        }
        return basicNewList;
    }
    
    /**
     * Only the language fact is wrapped in the lab_languages_append format. Every other fact is
     * returned unchanged.
     */
    private String descAppendStr(String content, int dataId)
    {
        String retStr = content;
        if (dataId == AppDataID.SDItemDictionaryTypeLANGUAGE.getId())
        {
            retStr = UIHelper.getString(R.string.lab_languages_append, content);
        }
        return retStr;
    }
    
    /**
     * Returns the value of the first detail entry whose type and code both match, or null when
     * there is no match or the list is null.
     */
    private String getExtraValue(int dataID, int typeNumber, ArrayList<ProfileDetailInfo> profileDetailInfos)
    {
        if (profileDetailInfos != null)
        {
            for (ProfileDetailInfo profileDetailInfo : profileDetailInfos)
            {
                if (profileDetailInfo.getType() == typeNumber)
                {
                    if (profileDetailInfo.getCode() == dataID)
                    {
                        return profileDetailInfo.getValue();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Turns comma-separated codes into readable text through the dictionary for dataID, matched
     * the same way as in findMutableArray. A dictionary entry must exist for the key pair, because
     * its value is parsed straight away.
     */
    private String intExtraData(String value, int dataID, int typeNumber)
    {
        String[] typeStrArray = value.split(",");
        AppDataManager dataManager = AppDataManager.Instance();
        int[] intKey = {dataID, typeNumber};
        KeyValue keyValue = dataManager.findDataById(intKey);
        Type targetType = new TypeToken<List<List<String>>>()
        {
        }.getType();
        List<List<String>> parentList = new Gson().fromJson(keyValue.getValue(), targetType);
        List<MutableArray> retArrays = new ArrayList<>();
        for (int i = 0; i < parentList.size(); i++)
        {
            List<String> childList = parentList.get(i);
            String key = childList.get(1);
            String label = childList.get(0);
            String extra = childList.size() > 2 ? childList.get(2) : null;
            MutableArray mutableArray = new MutableArray(key, label, extra);
            for (String str : typeStrArray)
            {
                if (key.equals(str))
                {
                    retArrays.add(mutableArray);
                }
            }
        }
        // Join the labels with commas, using the "and" text before the last one of three or more
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < retArrays.size(); i++)
        {
            String nextKey = retArrays.get(i).getKey();
            String appendStr = ", ";
            // Example: matches X, Y, Z give "X, Y" plus the lab_and text plus "Z". Two matches
            // give "X, Y", because the lab_and text replaces the comma only when at least three
            // matches are present. Any spacing around it comes from the string resource.
            if (i == retArrays.size() - 1 && i >= 2)
            {
                appendStr = UIHelper.getString(R.string.lab_and);
            }
            // A separator is added only once the buffer holds text, so the first label is written
            // without one.
            if (!StringUtils.isEmpty(buffer.toString()))
            {
                nextKey = appendStr + nextKey;
            }
            buffer.append(nextKey);
        }
        return buffer.toString();
    }
    
    /**
     * Loads the cropped image with the given placeholder. A tap opens the full-screen viewer with
     * the full URL of every album photo, in album order, starting at position.
     * NoDoubleClickListener filters out repeated fast taps.
     */
    private void setImageViewData(int placeholderUrl, String url, ImageView imageView, List<AlbumInfo> listSources, int position)
    {
        RequestOptions options = new RequestOptions().placeholder(placeholderUrl).centerCrop();
        Glide.with(App.mContext).load(url).apply(options).into(imageView);
        
        imageView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                ArrayList listData = new ArrayList();
                Intent intent = new Intent(App.mContext, NetWorkResourceCheckActivity.class);
                for (AlbumInfo albumInfo : listSources)
                {
                    listData.add(albumInfo.getUrl());
                }
                intent.putExtra("resourceUris", listData);
                // The activity is started from the application context rather than this activity,
                // and that requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", position);
                App.mContext.startActivity(intent);
            }
        });
    }
    
    private void loadData(String userId)
    {
        emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Loading);
        // A card opened first (by a link or a push) loads the configuration the main screen loads;
        // its reply comes before the detail's.
        if (AppUserManager.Instance().getConfigurationInfo() == null)
        {
            mPresenter.request("findAppConfig", null, null, false);
        }
        // The detail request is sent on every call, whether or not the configuration is still
        // missing.
        mPresenter.findUserDetail(userId, false);
    }
    
    @Override
    protected void initListener()
    {
        // Both buttons share one click listener type. onDelayClick tells them apart by view id.
        hiMsgOperateIb.setOnClickListener(new BaseActivity.ClickListener());
        rightView.setOnClickListener(new BaseActivity.ClickListener());
        // A tap on the failed state of the empty view calls failedClick, which retries the load.
        emptyView.setFailedListener(this);
    }
    
    @Override
    protected void onDelayClick(View v)
    {
        // Clicks are ignored until a detail reply has been parsed, because both actions need the
        // user's base info.
        if (userDetailInfo != null)
        {
            final AppUserInfo appUserInfo = userDetailInfo.getBaseInfo();
            if (v.getId() == R.id.header_layout_right_operate_view)
            {
                // The menu dialog offers block and report. Each choice opens its own confirmation
                // dialog for this user.
                OperateSelectDialog operateSelectDialog = new OperateSelectDialog();
                operateSelectDialog.setOperateListener(new OperateSelectDialog.OperateListener()
                {
                    @Override
                    public void onBlock()
                    {
                        showBlockDialog(appUserInfo);
                    }
                    
                    @Override
                    public void onReport()
                    {
                        showReportDialog(appUserInfo);
                    }
                });
                FragmentTransaction beginTransaction = super.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(operateSelectDialog, "operateSelectDialog");
                beginTransaction.commitAllowingStateLoss();
            } else if (v.getId() == R.id.activity_user_visiting_card_hi_operate_ib)
            {
                Intent sayHiIntent = new Intent(this, SayHiActivity.class);
                // SayHiActivity gets the current say-hi flag, which onEventMainThread(SayHiInfo)
                // sets to true after a greeting.
                sayHiIntent.putExtra("isSayHi", userDetailInfo.isSayHi());
                sayHiIntent.putExtra("appUserInfo", appUserInfo);
                if (!StringUtils.isEmpty(position))
                {
                    // position must be numeric when present. Integer.parseInt throws on any other
                    // text.
                    sayHiIntent.putExtra("position", Integer.parseInt(position));
                }
                super.startActivity(sayHiIntent);
            }
        }
    }
    
    /**
     * Confirmation dialog for blocking. Button 1 closes it and asks the presenter to block the
     * user; button 2 only closes it. Title, content and the button colors and backgrounds are
     * passed as arguments in a Bundle.
     */
    private void showBlockDialog(final AppUserInfo appUserInfo)
    {
        UserRelatedDialog userRelatedDialog = new UserRelatedDialog();
        userRelatedDialog.setUserRelatedListener(new UserRelatedDialog.UserRelatedListener()
        {
            @Override
            public void operateBt1Click(DialogFragment dialogFragment)
            {
                dialogFragment.dismissAllowingStateLoss();
                mPresenter.blockUser(appUserInfo.getUserId(), true);
            }
            
            @Override
            public void operateBt2Click(DialogFragment dialogFragment)
            {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
        Bundle blockDiaBundle = new Bundle();
        blockDiaBundle.putString("title", UIHelper.getString(R.string.lab_block_title, appUserInfo.getNickName()));
        blockDiaBundle.putString("content", UIHelper.getString(R.string.lab_block_content));
        UserRelatedInfo userRelatedInfo = new UserRelatedInfo();
        userRelatedInfo.setButTxtColor1(R.color.colorPrimary);
        userRelatedInfo.setButTxt1(UIHelper.getString(R.string.lab_block));
        userRelatedInfo.setButBgResId1(R.drawable.android_theme_hollow_ripple_circle_style);
        userRelatedInfo.setButTxtColor2(R.color.colorC5C5C5);
        userRelatedInfo.setButTxt2(UIHelper.getString(R.string.lab_cancel));
        userRelatedInfo.setButBgResId2(R.drawable.android_c5c5c5_hollow_ripple_circle_style);
        blockDiaBundle.putSerializable("userRelatedInfo", userRelatedInfo);
        userRelatedDialog.setArguments(blockDiaBundle);
        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(userRelatedDialog, "userRelatedDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * Report dialog for this user. Choosing a reason closes it and sends a report with that reason
     * code. The reply arrives in findDataCallBack under the reportUser tag.
     */
    private void showReportDialog(final AppUserInfo appUserInfo)
    {
        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setUserReportListener(new ReportDialog.UserReportListener()
        {
            @Override
            public void userReportClick(DialogFragment dialogFragment, String reasonCode)
            {
                dialogFragment.dismissAllowingStateLoss();
                mPresenter.reportUser(appUserInfo.getUserId(), reasonCode, true);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("userId", appUserInfo.getUserId());
        reportDialog.setArguments(bundle);
        FragmentTransaction beginTransaction = super.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(reportDialog, "reportDialog");
        beginTransaction.commitAllowingStateLoss();
    }
    
    @Override
    public UserPresenter createPresenter()
    {
        return new UserPresenter();
    }
    
    @Override
    public void findDataCallBack(Result result, Object tag)
    {
        // Block and report replies share one path. Success needs both isSuccess() and code 200.
        if ("blockUser".equals(result.getTag()) || "reportUser".equals(result.getTag()))
        {
            if (result.isSuccess() && result.getCode() == 200)
            {
                // MainTabType.All is a single shared constant, so setValue changes the value every
                // holder of it sees. The posted event carries the tag text in that value.
                MainTabType mainTabType = MainTabType.All;
                mainTabType.setValue(tag.toString());
                MainTabType[] mainTabTypes = {mainTabType};
                EventBusManager.Instance().post(mainTabTypes);
                // After the event is posted, the conversation for the tag text is removed, a
                // success toast is shown and the card closes.
                Tools.removeConversation(tag.toString());
                UIHelper.showToast(R.string.lab_success);
                super.finish();
            } else
            {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else
        {
            // Any other failed reply, including a failed configuration request, switches the empty
            // view to its failed state so the user can retry.
            if (result.isSuccess() && result.getCode() == 200)
            {
                if ("findUserDetail".equals(result.getTag()))
                {
                    emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Complete);
                    Type dataType = new TypeToken<UserDetailInfo>()
                    {
                    }.getType();
                    // The card is built only after the detail has been parsed. The header and the
                    // content both read the user from getBaseInfo().
                    userDetailInfo = new Gson().fromJson(result.getData(), dataType);
                    setHeaderViewData(userDetailInfo.getBaseInfo());
                    setOtherUserData(userDetailInfo);
                } else if ("findAppConfig".equals(result.getTag()))
                {
                    // Caches the configuration for getContactInfos. It is used only if this reply
                    // arrives before the detail reply.
                    AppUserManager.Instance().setConfigurationInfo(new Gson().fromJson(result.getData(), AppConfigInfo.class));
                }
            } else
            {
                emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Failed);
            }
        }
    }
    
    @Override
    public void failedClick()
    {
        // Retries with the userId taken from the URI. A still-missing configuration is requested
        // again as well.
        loadData(userId);
    }
    
    /**
     * When a greeting to this card's user is reported, the button switches to the message icon and
     * the stored flag becomes true, so the next SayHiActivity opens with isSayHi set.
     */
    public void onEventMainThread(@NonNull SayHiInfo sayHiInfo)
    {
        if (userDetailInfo != null)
        {
            if (userDetailInfo.getBaseInfo().getUserId().equals(sayHiInfo.getUserId()))
            {
                hiMsgOperateIb.setImageResource(R.mipmap.icon_message);
                userDetailInfo.setSayHi(true);
            }
        }
    }
    
    /**
     * Closes the card when any posted element is MainTabType.All and the first element's value
     * equals this card's user id. The value is always taken from the first element, whichever
     * element was All.
     */
    public void onEventMainThread(@NonNull MainTabType... mainTabTypes)
    {
        if (userDetailInfo != null)
        {
            boolean isContain = false;
            for (MainTabType mainTabType : mainTabTypes)
            {
                if (mainTabType == MainTabType.All)
                {
                    isContain = true;
                    break;
                }
            }
            if (isContain)
            {
                MainTabType mainTabType = mainTabTypes[0];
                if (!StringUtils.isEmpty(mainTabType.getValue()) && userDetailInfo.getBaseInfo().getUserId().equals(mainTabType.getValue()))
                {
                    super.finish();
                }
            }
        }
    }
}
