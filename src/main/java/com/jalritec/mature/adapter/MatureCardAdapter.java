/*
 * Binds a swipe card for one user's profile. On each bind the card's scrolling content is rebuilt
 * from a UserDetailInfo, section by section, and a section with no data is hidden. bindView reuses
 * a ViewHolder kept in the view's tag, fills the content area through initContentView and fills
 * the header through the ViewHolder overload of initBasicView. Profile rows turn stored
 * comma-separated ids into labels by looking them up in dictionary JSON from AppDataManager. When
 * both users have nearby coordinates, a map is added once per card layout, and the markers map
 * tracks the pair last drawn on each GoogleMap. The overflow button opens block and report dialogs
 * whose listeners call UserPresenter.
 */
package com.jalritec.mature.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.labels.LabelsView;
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
import com.match.card.adapter.template.CardAdapter;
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
import com.match.library.listener.NoDoubleClickListener;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.library.view.ConstrainImageView;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatureCardAdapter extends CardAdapter<UserDetailInfo> {
    /**
     * Host activity: every dialog and map fragment is added through its support fragment manager,
     * and its resources and window manager size the map camera and the marker bitmaps.
     */
    private FragmentActivity fragmentActivity;
    // each map's markers, index 0: other user's marker, index 1: own marker
    private Map<GoogleMap, Marker[]> markers = new HashMap<>();

    public MatureCardAdapter(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Binds the item at position into convertView. The ViewHolder is built only the first time a
     * view is bound and is read back from the tag afterwards, so its findViewById lookups run once
     * per view. The content area is filled before the header, both from the same item.
     */
    @Override
    public void bindView(View convertView, int position) {
        ViewHolder viewHolder;
        Object tag = convertView.getTag();
        if (null != tag) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // getItem returns Object, hence the cast; an item of any other type would throw
        // ClassCastException here.
        UserDetailInfo userDetailInfo = (UserDetailInfo) getItem(position);
        initContentView(userDetailInfo, viewHolder.getContentVg());
        AppUserInfo baseInfo = userDetailInfo.getBaseInfo();
        initBasicView(baseInfo, viewHolder);

        // Both overlays are set to GONE on every bind, so a reused view starts with neither one
        // visible.
        viewHolder.likeIv.setVisibility(View.GONE);
        viewHolder.nopeIv.setVisibility(View.GONE);
    }

    /**
     * Fills contentVg in a fixed order: avatar header, contact links, the general block of profile
     * rows and address, interests, up to five questions, up to nine more photos, then either the
     * distance map or a bottom spacer. When a section has data, it is obtained through the
     * base-class helpers by id or tag. When it has none, a section already present is set to GONE
     * and one not yet present is left absent.
     */
    private void initContentView(UserDetailInfo userDetailInfo, ViewGroup contentVg) {
        AlbumInfo albumInfo;
        LinearLayout genLayout;
        View bottomLineView;

        AppUserInfo baseInfo = userDetailInfo.getBaseInfo();
        List<AlbumInfo> albumInfos = userDetailInfo.getAlbumInfos();
        // Null album and question lists become empty lists, so the size checks and index loops
        // below need no null tests.
        albumInfos = null == albumInfos ? new ArrayList<AlbumInfo>() : albumInfos;
        List<QuestionInfo> questionInfos = userDetailInfo.getQuestionInfos();
        questionInfos = null == questionInfos ? new ArrayList<QuestionInfo>() : questionInfos;
        ArrayList<ProfileDetailInfo> profileDetailInfos = userDetailInfo.getProfileDetailInfos();
        ArrayList<ProfileContactInfo> contactDetailInfos = userDetailInfo.getContactDetailList();
        // Empty unless contacts are enabled in the configuration; an empty array hides the contact
        // section below.
        SparseArray<ProfileContactInfo> sparseArray = getContactInfos(contactDetailInfos);

        // The first album photo becomes the round avatar at the top of the card; with no photos
        // the header is hidden.
        if (albumInfos.size() > 0) {
            albumInfo = albumInfos.get(0);
            View headerLayout = findViewById(contentVg, R.id.match_card_item_user_header_layout, R.layout.match_card_avatar_item);
            ConstrainImageView avatarIv = headerLayout.findViewById(R.id.match_card_avatar_item_avatar_iv);
            View likeFlagView = headerLayout.findViewById(R.id.match_card_avatar_item_like_flag_view);
            TextView onlineTv = headerLayout.findViewById(R.id.match_card_avatar_item_online_tv);
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            // Left, top and right margins are item_10 and the bottom margin is zero; the params
            // are set again so the layout picks up the change.
            headerLayoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            headerLayout.setLayoutParams(headerLayoutParams);
            // The online badge and like flag that come with the avatar layout are hidden on this
            // card.
            onlineTv.setVisibility(View.GONE);
            likeFlagView.setVisibility(View.GONE);

            // Dictionary id and detail type pair that the gender helpers use to pick
            // gender-specific images; the same pair is built in getDefaultUserAvatar and in the
            // header binding.
            int[] dataIds = new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
            int icon = Tools.getUserGenderAvatarBigImg(baseInfo.getGender(), dataIds);
            avatarIv.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
            // getCropUrl(300) of the first photo loads with the gender image as placeholder.
            // Position 0 makes a tap open the gallery at the first photo.
            setImageViewData(icon, albumInfo.getCropUrl(300), avatarIv, albumInfos, 0);
        } else {
            View headerLayout = contentVg.findViewById(R.id.match_card_item_user_header_layout);
            if (null != headerLayout) {
                headerLayout.setVisibility(View.GONE);
            }
        }

        if (sparseArray.size() > 0) {
            addContactView(sparseArray, contentVg, baseInfo.getNickName());
        } else {
            View headerLayout = contentVg.findViewById(R.id.match_card_item_contact_layout);
            if (null != headerLayout) {
                headerLayout.setVisibility(View.GONE);
            }
        }

        View generalContainerLayout;
        // Address text for the general block. When the user's state is 1, it is replaced by
        // Tools.getVestParallelAddress(), as it is again on the map section.
        String addValue = UIHelper.getLocationParallelStr(baseInfo.getCountryName(), baseInfo.getStateName(), baseInfo.getCityName());
        if (baseInfo.getState() == 1) {
            addValue = Tools.getVestParallelAddress();
        }
        // Each list holds only the rows that have a stored value. Groups go in the order vitals,
        // virtues, vices, and an empty group is left out so it draws no row.
        List<UserProInfo> myVirtues = getMyVirtues(profileDetailInfos);
        List<UserProInfo> myVitals = getMyVitals(profileDetailInfos);
        List<UserProInfo> myVices = getMyVices(profileDetailInfos);
        List<List<UserProInfo>> userProInfos = new ArrayList<>();
        if (myVitals.size() > 0) {
            userProInfos.add(myVitals);
        }
        if (myVirtues.size() > 0) {
            userProInfos.add(myVirtues);
        }
        if (myVices.size() > 0) {
            userProInfos.add(myVices);
        }
        // The general block shows when at least one group has rows or the address is non-empty.
        // Example: no profile values and an empty address hide it; an address alone gives a single
        // address row.
        if (userProInfos.size() > 0 || !StringUtils.isEmpty(addValue)) {
            generalContainerLayout = findViewById(contentVg, R.id.match_card_item_general_container_layout, R.layout.card_general_container_item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generalContainerLayout.getLayoutParams();
            // Sections below the header share these margins: item_10 at the sides and item_15 on
            // top.
            layoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15),
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            generalContainerLayout.setLayoutParams(layoutParams);
            genLayout = generalContainerLayout.findViewById(R.id.card_general_container_item_layout);
            // initBasicView and initAddressValueView append rows, so the old rows must be removed
            // first or a rebind would stack a second copy.
            genLayout.removeAllViews();

            for (List<UserProInfo> item : userProInfos) {
                initBasicView(item, genLayout);
            }
            if (!StringUtils.isEmpty(addValue)) {
                initAddressValueView(addValue, genLayout);
            }
        } else {
            generalContainerLayout = contentVg.findViewById(R.id.match_card_item_general_container_layout);
            if (null != generalContainerLayout) {
                generalContainerLayout.setVisibility(View.GONE);
            }
        }

        int profileItemType = AppTypeID.SDItemTYPE_DETAIL.getType();
        int interestsId = AppDataID.SDItemDictionaryTypeINTERESTS.getId();
        // Interests are stored as one comma-separated id string under the INTERESTS code. They are
        // shown only if at least one id matches a dictionary entry, so unknown ids alone hide the
        // section, just as a missing value does.
        String interestsValues = getExtraValue(interestsId, profileItemType, profileDetailInfos);
        if (!StringUtils.isEmpty(interestsValues)) {
            List<MutableArray> data = findMutableArray(interestsId, profileItemType, interestsValues);
            if (data.size() > 0) {
                addInterestsValue(data, contentVg);
            } else {
                View interestsLayout = contentVg.findViewById(R.id.match_card_item_interests_layout);
                if (null != interestsLayout) {
                    interestsLayout.setVisibility(View.GONE);
                }
            }
        } else {
            View interestsLayout = contentVg.findViewById(R.id.match_card_item_interests_layout);
            if (null != interestsLayout) {
                interestsLayout.setVisibility(View.GONE);
            }
        }

        // Question slots are tagged match_card_item_question_0_layout through
        // match_card_item_question_4_layout. Example: with two questions, slots 0 and 1 are filled
        // and slots 2, 3 and 4 are hidden; questions past the fifth are not shown.
        for (int index = 0; index < 5; index++) {
            if (index < questionInfos.size()) {
                QuestionInfo questionInfo = questionInfos.get(index);
                addQuestionView(questionInfo, contentVg, index);
            } else {
                String question = "match_card_item_question_" + index + "_layout";
                View questionLayout = contentVg.findViewWithTag(question);
                if (null != questionLayout) {
                    questionLayout.setVisibility(View.GONE);
                }
            }
        }
        // the first album photo is already shown as the header avatar
        for (int index = 1; index < 10; index++) {
            // Example: four photos fill slots 1 to 3 and hide slots 4 to 9, so at most photos 1 to
            // 9 appear. Each slot passes the full album list and its own index, so a tap opens the
            // gallery at that photo.
            if (index < albumInfos.size()) {
                addPhotoView(albumInfos.get(index), contentVg, albumInfos, index);
            } else {
                String tag = "match_card_item_image_" + index + "_layout";
                View albumLayout = contentVg.findViewWithTag(tag);
                if (null != albumLayout) {
                    albumLayout.setVisibility(View.GONE);
                }
            }
        }

        // The signed-in user's own base info supplies the second point on the map.
        BaseUserInfo myBaseUserInfo = AppUserManager.Instance().getBaseUserInfo();
        boolean showGoogleMap = isShowGoogleMap(myBaseUserInfo, baseInfo);
        // When the map is shown, the bottom line view is hidden. Otherwise the line view is
        // stretched to full width and item_128 tall, and the map section is hidden instead.
        if (showGoogleMap) {
            addNearConvergeMapView(contentVg, baseInfo, new ConvergeLocationInfo(myBaseUserInfo, baseInfo));
            bottomLineView = findViewByView(contentVg, R.id.match_card_item_bottom_line_view);
            if (null != bottomLineView) {
                bottomLineView.setVisibility(View.GONE);
            }
        } else {
            bottomLineView = findViewByView(contentVg, R.id.match_card_item_bottom_line_view);
            LinearLayout.LayoutParams bl_params = (LinearLayout.LayoutParams) bottomLineView.getLayoutParams();
            bl_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            bl_params.height = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_128);
            bottomLineView.setLayoutParams(bl_params);
            View nearMapLayout = contentVg.findViewById(R.id.match_card_item_near_map_layout);
            if (null != nearMapLayout) {
                nearMapLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the contact section: a bold title and a row of four link icons. Each icon gets its
     * own ContactClickListener for one connect type (Line, Facebook, WhatsApp, Instagram), each
     * built with the same full contact array, the nickname and the activity.
     */
    private void addContactView(SparseArray<ProfileContactInfo> sparseArray, ViewGroup contentVg, String nickName) {
        View contactGeneralContainerLayout;
        contactGeneralContainerLayout = findViewById(contentVg, R.id.match_card_item_contact_layout, R.layout.card_general_container_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactGeneralContainerLayout.getLayoutParams();
        layoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        contactGeneralContainerLayout.setLayoutParams(layoutParams);

        LinearLayout contactLayout = contactGeneralContainerLayout.findViewById(R.id.card_general_container_item_layout);
        TextView titleTv = (TextView) findViewById(contactLayout, R.id.match_card_item_contact_title_tv, R.layout.other_text_item);
        // The title and link row come from shared item layouts, so their margins, colour, weight
        // and size are set here in code: item_20 at the sides and item_25 above the title, black
        // bold 18sp text.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setText(R.string.lab_my_contacts);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(18F);
        titleTv.setLayoutParams(titleParams);

        View contactLinkLayout = findViewById(contactLayout, R.id.match_card_item_contact_link_layout, R.layout.me_contact_item);
        LinearLayout.LayoutParams contactLinkLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView headerContactLineIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_line_iv);
        ImageView headerContactFacebookIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_facebook_iv);
        ImageView headerContactWhatsappIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_whatsapp_iv);
        ImageView headerContactInstagramIv = contactLinkLayout.findViewById(R.id.me_header_item_contact_instagram_iv);
        headerContactLineIv.setOnClickListener(new ContactClickListener(sparseArray, ContactDataID.ConfigConnectTypeLine, nickName, fragmentActivity));
        headerContactFacebookIv.setOnClickListener(new ContactClickListener(sparseArray, ContactDataID.ConfigConnectTypeFacebook, nickName, fragmentActivity));
        headerContactWhatsappIv.setOnClickListener(new ContactClickListener(sparseArray, ContactDataID.ConfigConnectTypeWhatsapp, nickName, fragmentActivity));
        headerContactInstagramIv.setOnClickListener(new ContactClickListener(sparseArray, ContactDataID.ConfigConnectTypeInstagram, nickName, fragmentActivity));
        // Link row margins are item_20 on the left, top and right and item_35 at the bottom,
        // leaving space before the next section.
        contactLinkLayoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        contactLinkLayout.setLayoutParams(contactLinkLayoutParams);
    }


    private ColorStateList getColorTint(SparseArray<ProfileContactInfo> sparseArray, ContactDataID contactDataID) {
        ProfileContactInfo profileContactInfo = sparseArray.get(contactDataID.getId());
        boolean flag = null != profileContactInfo && !StringUtils.isEmpty(profileContactInfo.getValue());
        int resId = flag ? android.R.color.transparent : R.color.color99000000;
        return ColorStateList.valueOf(ContextCompat.getColor(App.mContext, resId));
    }

    /**
     * Builds a lookup from contact type to entry. It stays empty when there is no configuration,
     * when the configuration's contact flag is off, or when the list is null. If two entries share
     * a type, SparseArray.put keeps the later one.
     */
    private SparseArray<ProfileContactInfo> getContactInfos(ArrayList<ProfileContactInfo> contactDetailInfos) {
        AppConfigInfo configurationInfo = AppUserManager.Instance().getConfigurationInfo();
        SparseArray<ProfileContactInfo> sparseArray = new SparseArray<>();
        if (null != configurationInfo && configurationInfo.isContactFlag() && null != contactDetailInfos) {
            for (ProfileContactInfo ci : contactDetailInfos) {
                sparseArray.put(ci.getType(), ci);
            }
        }
        return sparseArray;
    }

    private void addNearConvergeMapView(ViewGroup contentVg, BaseUserInfo baseInfo, ConvergeLocationInfo convergeLocInfo) {
        View mapLayout = findViewById(contentVg, R.id.match_card_item_near_map_layout, R.layout.card_map_item);
        // The map layout's tag holds the GoogleMap only after onMapReady. After that, rebinding
        // just redraws markers and camera instead of adding another SupportMapFragment; before
        // that, the map still loading is handed the card bound last.
        GoogleMap tag = (GoogleMap) mapLayout.getTag();
        OnCardMapReadyCallback pending = (OnCardMapReadyCallback) mapLayout.getTag(R.id.card_map_item_container);
        if (null != tag) {
            setGoogleMapData(tag, convergeLocInfo);
        } else if (null != pending) {
            // Only the location pair is swapped; onMapReady draws whichever pair the callback
            // holds when it runs.
            pending.convergeLocInfo = convergeLocInfo;
        } else {
            OnCardMapReadyCallback callback = new OnCardMapReadyCallback(mapLayout, convergeLocInfo);
            // Stored under the container id key, so a second bind before the map is ready finds
            // this callback instead of adding another fragment.
            mapLayout.setTag(R.id.card_map_item_container, callback);
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
            // The activity finds a container by its id, so this card's container gets an id of
            // its own. commitAllowingStateLoss keeps this from throwing when the activity has
            // already saved its state. In that case the fragment may be lost after a restore.
            View container = mapLayout.findViewById(R.id.card_map_item_container);
            container.setId(View.generateViewId());
            fragmentTransaction.add(container.getId(), supportMapFragment).commitAllowingStateLoss();
            // getMapAsync delivers the map to onMapReady later on the main thread, not during this
            // call.
            supportMapFragment.getMapAsync(callback);
        }

        // Nickname and address text are refreshed on every bind in all three map cases. State 1
        // swaps in the address from Tools.getVestParallelAddress(), as in the general block.
        String address = UIHelper.getLocationParallelStr(baseInfo.getCountryName(), baseInfo.getStateName(), baseInfo.getCityName());
        TextView addressTv = mapLayout.findViewById(R.id.card_map_item_address_tv);
        TextView nickTv = mapLayout.findViewById(R.id.card_map_item_nick_tv);
        String addValue = (baseInfo.getState() == 1) ?
                Tools.getVestParallelAddress() : address;
        nickTv.setText(baseInfo.getNickName());
        addressTv.setText(addValue);
    }

    /**
     * Receives the GoogleMap for one card's map layout and also serves as its marker-click
     * listener. convergeLocInfo is not final because addNearConvergeMapView may replace it while
     * the map is still loading.
     */
    class OnCardMapReadyCallback implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
        private View containerView;
        private ConvergeLocationInfo convergeLocInfo;

        public OnCardMapReadyCallback(View containerView, ConvergeLocationInfo convergeLocInfo) {
            this.convergeLocInfo = convergeLocInfo;
            this.containerView = containerView;
        }

        @Override
        public void onMapReady(GoogleMap map) {
            // Storing the map in the layout's plain tag switches later binds to the direct
            // setGoogleMapData path.
            containerView.setTag(map);
            map.setOnMarkerClickListener(this);
            setGoogleMapData(map, convergeLocInfo);
            // Zoom and scroll gestures are turned off, so the map keeps the camera that
            // setGoogleMapData fits to both users.
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return true;
        }
    }

    /**
     * Shows the map only if both users have coordinates and Tools.getDistance between them is
     * below 500000.0; coordinates are passed longitude first. A missing location on either side
     * hides the map.
     */
    private boolean isShowGoogleMap(BaseUserInfo myInfo, BaseUserInfo info) {
        boolean show = false;
        if (isHaveLocation(myInfo) && isHaveLocation(info)) {
            double distance = Tools.getDistance(myInfo.getLongitude(), myInfo.getLatitude(), info.getLongitude(), info.getLatitude());
            UIHelper.log("google map distance = " + distance);
            show = distance < 500000.0;
        }
        return show;
    }

    /**
     * A latitude or longitude of exactly 0 counts as no location, so a point on the equator or on
     * the prime meridian is treated as missing.
     */
    private boolean isHaveLocation(LocationInfo locationInfo) {
        return 0 != locationInfo.getLatitude() && 0 != locationInfo.getLongitude();
    }

    /**
     * Redraws one map. It clears the map, adds a marker for each user with the gender placeholder
     * icon, starts loading each user's photo into its marker, and fits the camera to both points.
     * Any exception is logged instead of propagating out of the bind.
     */
    private void setGoogleMapData(GoogleMap map, ConvergeLocationInfo convergeLocInfo) {
        try {
            map.clear();
            // the pair drawn last on this map. Clearing their tags makes any Glide load still
            // pending for them skip setIcon on markers that map.clear() has just removed.
            Marker[] mapMarkers = markers.computeIfAbsent(map, key -> new Marker[2]);
            Marker myMarker = mapMarkers[1];
            Marker objMarker = mapMarkers[0];
            if (null != myMarker) {
                myMarker.setTag(null);
            }
            if (null != objMarker) {
                objMarker.setTag(null);
            }
            BaseUserInfo myUser = convergeLocInfo.getMyUser();
            BaseUserInfo objUser = convergeLocInfo.getObjUser();
            // Screen width in pixels from the activity's resources; it sets the size passed to the
            // camera update below.
            int screenWidth = fragmentActivity.getResources().getDisplayMetrics().widthPixels;
            LatLng myLatLng = new LatLng(myUser.getLatitude(), myUser.getLongitude());
            LatLng objLatLng = new LatLng(objUser.getLatitude(), objUser.getLongitude());
            Marker myCircleMarker = map.addMarker(getUserMarkerOptions(myUser, myLatLng));
            Marker objCircleMarker = map.addMarker(getUserMarkerOptions(objUser, objLatLng));
            // The user id tag marks each marker as live. asyncFillMarker sets the photo icon only
            // while the tag is non-null, so the tags must be set before the loads start.
            objCircleMarker.setTag(objUser.getUserId());
            myCircleMarker.setTag(myUser.getUserId());
            // Each marker is stored before its load starts, so the next redraw of this map can
            // clear the tags of these markers.
            mapMarkers[0] = objCircleMarker;
            asyncFillMarker(objCircleMarker, objUser);
            mapMarkers[1] = myCircleMarker;
            asyncFillMarker(myCircleMarker, myUser);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Bounds built from just the two points, so the camera frames both users.
            builder.include(myLatLng).include(objLatLng);
            LatLngBounds bounds = builder.build();
            // newLatLngBounds is called as (bounds, width, height, padding): the map's width, 1.6
            // times it the height and 0.35 times it the edge padding. With a 1080 px
            // screen and item_10 at 30 px this gives width 1020, height 1632 and padding 357.
            // Passing the size explicitly keeps the camera from depending on the map view's
            // measured size.
            int mapWidth = screenWidth - App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10) * 2;
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, (int) (mapWidth * 1.6f), (int) (mapWidth * 0.35f)));
        } catch (Exception e) {
            UIHelper.log("google map error = " + e.getMessage());
        }
    }

    /**
     * Renders card_map_marker_item with the user's gender placeholder avatar into a bitmap, so
     * each marker has an icon at once, before the photo arrives.
     */
    private MarkerOptions getUserMarkerOptions(BaseUserInfo userInfo, LatLng latLng) {
        LayoutInflater inflater = LayoutInflater.from(App.mContext);
        View inflate = inflater.inflate(R.layout.card_map_marker_item, null);
        ImageView avatarIv = inflate.findViewById(R.id.card_map_marker_item_user_iv);
        int defaultUserAvatar = getDefaultUserAvatar(userInfo);
        avatarIv.setImageResource(defaultUserAvatar);
        Bitmap viewBitmap = getViewBitmap(inflate);
        return new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
    }

    /**
     * Circle avatar image for the user's gender, looked up with the same gender dictionary pair as
     * the card header.
     */
    private int getDefaultUserAvatar(BaseUserInfo userInfo) {
        int[] dataIds = new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        return Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), dataIds);
    }

    /**
     * Loads the user's getCropUrl(150) photo with Glide into a fresh marker layout,
     * circle-cropped, then renders that layout to a bitmap and sets it as the marker icon. The
     * target is a SimpleTarget rather than a view, so a rebind does not cancel the load; the
     * marker-tag check is what drops a result for a removed marker.
     */
    private void asyncFillMarker(Marker circleMarker, BaseUserInfo userInfo) {
        LayoutInflater inflater = LayoutInflater.from(App.mContext);
        View inflate = inflater.inflate(R.layout.card_map_marker_item, null);
        ImageView avatarIv = inflate.findViewById(R.id.card_map_marker_item_user_iv);
        int defaultUserAvatar = getDefaultUserAvatar(userInfo);

        RequestOptions options = new RequestOptions()
                .placeholder(defaultUserAvatar)
                .centerCrop()
                .circleCrop();
        Glide.with(App.mContext).load(userInfo.getCropUrl(150)).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                avatarIv.setImageDrawable(resource);
                Bitmap viewBitmap = getViewBitmap(inflate);
                // a cleared tag means the marker was removed from the map
                if (null != circleMarker.getTag()) {
                    circleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
                }
            }
        });
    }

    /**
     * Draws a view that is attached to no window into a bitmap. The view is measured and laid out
     * against the display size taken from the activity's window manager. The bitmap uses the
     * measured width and height in ARGB_8888, which keeps the alpha channel around the circle
     * avatar.
     */
    private Bitmap getViewBitmap(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = fragmentActivity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Turns a comma-separated id string into the matching dictionary entries. The dictionary value
     * is JSON of string lists, each [label, id], with an optional third element as the data type.
     * Entries come out in dictionary order, not in the order of value. Example: dictionary
     * [["Music","3"],["Art","5"]] with value "5,3" gives Music, then Art. An empty value gives an
     * empty list.
     */
    private List<MutableArray> findMutableArray(int dataId, int type, String value) {
        int[] dataIds = new int[]{dataId, type};
        KeyValue dataById = AppDataManager.Instance().findDataById(dataIds);
        Type listType = new TypeToken<List<List<String>>>() {
        }.getType();
        // The TypeToken carries the generic list type that Gson needs to build nested string
        // lists.
        List<List<String>> lists = new Gson().fromJson(dataById.getValue(), listType);
        List<MutableArray> mutableArrays = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            List<String> item = lists.get(i);
            String id = item.get(1);
            String key = item.get(0);
            String dataType = item.size() > 2 ? item.get(2) : null;
            MutableArray mutableArray = new MutableArray(id, key, dataType);
            if (!StringUtils.isEmpty(value)) {
                String[] split = value.split(",");
                for (String str : split) {
                    if (id.equals(str)) {
                        mutableArrays.add(mutableArray);
                    }
                }
            }
        }
        return mutableArrays;
    }

    /**
     * Fills the interests section with a bold title and a LabelsView holding one chip per entry,
     * each showing the entry's key in bold italic.
     */
    private void addInterestsValue(List<MutableArray> mutableArrays, ViewGroup contentVg) {
        View interestsContainerLayout;
        interestsContainerLayout = findViewById(contentVg, R.id.match_card_item_interests_layout, R.layout.card_general_container_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) interestsContainerLayout.getLayoutParams();
        layoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        interestsContainerLayout.setLayoutParams(layoutParams);

        LinearLayout interestsLayout = interestsContainerLayout.findViewById(R.id.card_general_container_item_layout);
        TextView titleTv = (TextView) findViewById(interestsLayout, R.id.match_card_item_interests_title_tv, R.layout.other_text_item);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setText(R.string.lab_my_interests);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(18F);
        titleTv.setLayoutParams(titleParams);

        // Label margins are item_20 at each side, none on top and item_35 at the bottom.
        LabelsView labelsView = (LabelsView) findViewById(interestsLayout, R.id.match_card_item_interests_label_view, R.layout.other_label_item);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0,
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        labelsView.setLabels(mutableArrays, new LabelsView.LabelTextProvider<MutableArray>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, MutableArray data) {
                label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                return data.getKey();
            }
        });
        labelsView.setLayoutParams(labelParams);
    }

    /**
     * Fills question slot index with the question text in bold 18sp and the answer below it in
     * bold italic 32sp. The tag built from index must match the one initContentView uses when it
     * hides unused slots.
     */
    private void addQuestionView(QuestionInfo questionInfo, ViewGroup contentVg, int index) {
        TextView answerTv;
        TextView contentTv;
        View questionContainerLayout;
        questionContainerLayout = findViewByTag(contentVg, "match_card_item_question_" + index + "_layout", R.layout.card_general_container_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionContainerLayout.getLayoutParams();
        layoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        questionContainerLayout.setLayoutParams(layoutParams);

        LinearLayout questionLayout = questionContainerLayout.findViewById(R.id.card_general_container_item_layout);
        contentTv = (TextView) findViewById(questionLayout, R.id.match_card_item_question_title_tv, R.layout.other_text_item);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        contentTv.setTypeface(null, Typeface.BOLD);
        contentTv.setText(questionInfo.getContent());
        contentTv.setTextColor(Color.BLACK);
        contentTv.setTextSize(18F);
        contentTv.setLayoutParams(contentParams);

        answerTv = (TextView) findViewById(questionLayout, R.id.match_card_item_question_answer_tv, R.layout.other_text_item);
        LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        answerTv.setTypeface(null, Typeface.BOLD_ITALIC);
        answerParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                0,
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        answerTv.setText(questionInfo.getAnswer());
        answerTv.setTextColor(Color.BLACK);
        answerTv.setTextSize(32F);
        answerTv.setLayoutParams(answerParams);
    }

    /**
     * Fills photo slot index, tagged like the question slots, with a centre-cropped image of
     * getCropUrl(300) and the default picture as placeholder. The index and full album list go to
     * setImageViewData for the gallery tap.
     */
    private void addPhotoView(AlbumInfo albumInfo, ViewGroup contentVg, List<AlbumInfo> albumInfos, int index) {
        ImageView imageView;
        View photoContainerLayout;
        photoContainerLayout = findViewByTag(contentVg, "match_card_item_image_" + index + "_layout", R.layout.card_general_container_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoContainerLayout.getLayoutParams();
        layoutParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15),
                App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        photoContainerLayout.setLayoutParams(layoutParams);
        LinearLayout photoLayout = photoContainerLayout.findViewById(R.id.card_general_container_item_layout);
        imageView = findViewByImageView(photoLayout, R.id.match_card_item_image_iv);
        imageView.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.weight = LinearLayout.LayoutParams.MATCH_PARENT;
        imageParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(imageParams);
        setImageViewData(R.mipmap.app_default_pic, albumInfo.getCropUrl(300), imageView, albumInfos, index);
    }

    /**
     * Adds one horizontal-scroll row holding the address with a location icon; unlike
     * initBasicView, it adds no divider below. The row is added to contentVg before its text view
     * is filled, and the text gets the same item_16 top and bottom margins as the profile rows.
     */
    private void initAddressValueView(String address, ViewGroup contentVg) {
        LayoutInflater inflater = LayoutInflater.from(App.mContext);
        View inflate = inflater.inflate(R.layout.card_basic_item, null);
        LinearLayout profileItemLayout = inflate.findViewById(R.id.card_basic_item_content_layout);
        HorizontalScrollView hs_view = (HorizontalScrollView) inflate;
        hs_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        profileItemLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentVg.addView(inflate);

        TextView textView = new TextView(App.mContext);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_location_black_hollow, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16));
        textView.setCompoundDrawablePadding(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10));
        textView.setText(address);
        textView.setTextColor(Color.BLACK);
        profileItemLayout.addView(textView);
        textView.setTextSize(16F);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Adds one horizontal-scroll row for a group of profile values plus a full-width divider under
     * it; an empty group adds nothing. Each value is a black 16sp text view with its icon on the
     * left. A divider item_1 wide and item_35 tall, with item_16 side margins, goes between
     * neighbours. Example: three values give text, divider, text, divider, text.
     */
    private void initBasicView(List<UserProInfo> mUserProInfos, ViewGroup contentVg) {
        if (mUserProInfos.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(App.mContext);
            View inflate = inflater.inflate(R.layout.card_basic_item, null);
            LinearLayout profileItemLayout = inflate.findViewById(R.id.card_basic_item_content_layout);
            HorizontalScrollView hs_view = (HorizontalScrollView) inflate;
            hs_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            profileItemLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < mUserProInfos.size(); i++) {
                if (i > 0) {
                    View splitView = new View(App.mContext);
                    splitView.setBackgroundColor(ContextCompat.getColor(App.mContext, R.color.colorEEEEEE));
                    LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                            App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_1),
                            App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
                    splitParams.setMargins(
                            App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16),
                            0,
                            App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16),
                            0);
                    profileItemLayout.addView(splitView);
                    splitView.setLayoutParams(splitParams);
                }
                UserProInfo userProInfo = mUserProInfos.get(i);
                TextView textView = new TextView(App.mContext);
                textView.setCompoundDrawablesWithIntrinsicBounds(userProInfo.getParamIconResId(), 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_16));
                textView.setCompoundDrawablePadding(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10));
                textView.setText(userProInfo.getValue());
                textView.setTextColor(Color.BLACK);
                profileItemLayout.addView(textView);
                textView.setTextSize(16F);
                textView.setLayoutParams(layoutParams);
            }
            contentVg.addView(inflate);
            // Full-width divider below the row, inset item_10 on each side.
            View splitView = new View(App.mContext);
            splitView.setBackgroundColor(ContextCompat.getColor(App.mContext, R.color.colorEEEEEE));
            LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_1));
            splitParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                    0,
                    App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10),
                    0);
            contentVg.addView(splitView);
            splitView.setLayoutParams(splitParams);
        }
    }

    /**
     * Education, religion and politics rows, kept in this order when they have values.
     */
    private List<UserProInfo> getMyVirtues(ArrayList<ProfileDetailInfo> profileDetailInfos) {
        List<UserProInfo> proInfos = new ArrayList<>();
        proInfos.add(new UserProInfo(R.string.lab_education_level, AppDataID.SDItemDictionaryTypeEDUCATION.getId(), R.mipmap.ic_education));
        proInfos.add(new UserProInfo(R.string.lab_religious_beliefs, AppDataID.SDItemDictionaryTypeRELIGION.getId(), R.mipmap.ic_religion));
        proInfos.add(new UserProInfo(R.string.lab_politics, AppDataID.SDItemDictionaryTypePOLITICS.getId(), R.mipmap.ic_politics));
        return getExtraType(proInfos, profileDetailInfos);
    }

    /**
     * Height, language, zodiac, ethnicity and children rows; the language row gets extra wording
     * from descAppendStr.
     */
    private List<UserProInfo> getMyVitals(ArrayList<ProfileDetailInfo> profileDetailInfos) {
        List<UserProInfo> proInfos = new ArrayList<>();
        proInfos.add(new UserProInfo(R.string.lab_height, AppDataID.SDItemDictionaryTypeHEIGHT.getId(), R.mipmap.ic_height));
        proInfos.add(new UserProInfo(R.string.lab_languages, AppDataID.SDItemDictionaryTypeLANGUAGE.getId(), R.mipmap.icon_languages));
        proInfos.add(new UserProInfo(R.string.lab_zodiac, AppDataID.SDItemDictionaryTypeZODIAC.getId(), R.mipmap.icon_zodiac));
        proInfos.add(new UserProInfo(R.string.lab_ethnicity, AppDataID.SDItemDictionaryTypeETHNICITY.getId(), R.mipmap.ic_ethnicity));
        proInfos.add(new UserProInfo(R.string.lab_children, AppDataID.SDItemDictionaryTypeCHILDREN.getId(), R.mipmap.ic_kids));
        return getExtraType(proInfos, profileDetailInfos);
    }

    /**
     * Drinking, smoking, marijuana and drug rows, in this order.
     */
    public List<UserProInfo> getMyVices(ArrayList<ProfileDetailInfo> profileDetailInfos) {
        List<UserProInfo> proInfos = new ArrayList<>();
        proInfos.add(new UserProInfo(R.string.lab_drinking, AppDataID.SDItemDictionaryTypeDRINKING.getId(), R.mipmap.ic_drinking));
        proInfos.add(new UserProInfo(R.string.lab_smoking, AppDataID.SDItemDictionaryTypeSMOKING.getId(), R.mipmap.ic_smoking));
        proInfos.add(new UserProInfo(R.string.lab_marijuana, AppDataID.SDItemDictionaryTypeMARIJUANA.getId(), R.mipmap.ic_marijuana));
        proInfos.add(new UserProInfo(R.string.lab_drugs, AppDataID.SDItemDictionaryTypeDRUGS.getId(), R.mipmap.ic_drugs));
        return getExtraType(proInfos, profileDetailInfos);
    }

    /**
     * Keeps only the templates whose code has a stored detail value, turns the stored ids into
     * joined labels and sets that text on the template. The order of proInfos is kept. A value
     * whose ids match nothing in the dictionary still becomes a row, with empty label text.
     */
    private List<UserProInfo> getExtraType(List<UserProInfo> proInfos, ArrayList<ProfileDetailInfo> profileDetailInfos) {
        List<UserProInfo> result = new ArrayList<>();
        for (UserProInfo proInfo : proInfos) {
            String value = getExtraValue(proInfo.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType(), profileDetailInfos);
            if (!StringUtils.isEmpty(value)) {
                value = intExtraData(value, proInfo.getDataID(), AppTypeID.SDItemTYPE_DETAIL.getType());
                value = descAppendStr(value, proInfo.getDataID());
                result.add(proInfo.setValue(value));
            }
        }
        return result;
    }

    /**
     * Only the language row is wrapped in the lab_languages_append format string, with the joined
     * labels as its argument; other values pass through unchanged.
     */
    private String descAppendStr(String value, int dataID) {
        if (dataID == AppDataID.SDItemDictionaryTypeLANGUAGE.getId()) {
            return UIHelper.getString(R.string.lab_languages_append, value);
        }
        return value;
    }

    /**
     * Returns the value of the first entry whose type equals detail and whose code equals dataID.
     * It returns null when the list is null or nothing matches, and callers treat that like an
     * empty value.
     */
    private String getExtraValue(int dataID, int detail, ArrayList<ProfileDetailInfo> profileDetailInfos) {
        if (null != profileDetailInfos) {
            for (ProfileDetailInfo di : profileDetailInfos) {
                if (di.getType() == detail && di.getCode() == dataID) {
                    return di.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 根据数据id、多选数据id记录下的引用转换为文本展示
     *
     * @param dataIds   要转换的数据id记录
     * @param dataId    数据id
     * @param profileId 多选数据id
     * @return 文本展示
     */
    private String intExtraData(String dataIds, int dataId, int profileId) {
        // Parses the dictionary as findMutableArray does; matches again follow dictionary order,
        // and an id listed twice adds its entry twice.
        String[] selectedIds = dataIds.split(",");
        int[] intKey = new int[]{dataId, profileId};
        KeyValue dataById = AppDataManager.Instance().findDataById(intKey);
        Type listType = new TypeToken<List<List<String>>>() {
        }.getType();
        List<List<String>> lists = new Gson().fromJson(dataById.getValue(), listType);
        List<MutableArray> mutableArrays = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            List<String> item = lists.get(i);
            String id = item.get(1);
            String key = item.get(0);
            String dataType = item.size() > 2 ? item.get(2) : null;
            MutableArray mutableArray = new MutableArray(id, key, dataType);
            for (String selectedId : selectedIds) {
                if (id.equals(selectedId)) {
                    mutableArrays.add(mutableArray);
                }
            }
        }
        // Joins labels with ", ", except that for three or more labels the separator before the
        // last is the lab_and string. Example: A, B, C gives "A, B", then lab_and, then "C"; A, B
        // gives "A, B"; a single label has no separator.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mutableArrays.size(); i++) {
            String label = mutableArrays.get(i).getKey();
            String separator = (i == mutableArrays.size() - 1 && i >= 2) ? UIHelper.getString(R.string.lab_and) : ", ";
            label = StringUtils.isEmpty(buffer.toString()) ? label : separator + label;
            buffer.append(label);
        }
        return buffer.toString();
    }

    /**
     * Loads imagePath into imageView with Glide, using defaultImg as placeholder and a centre
     * crop. It also sets a tap handler that opens NetWorkResourceCheckActivity with the full-size
     * URLs of every album photo as resourceUris and position as the start index.
     */
    private void setImageViewData(int defaultImg, String imagePath, ImageView imageView, List<AlbumInfo> albumInfos, int position) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .centerCrop();
        Glide.with(App.mContext).load(imagePath).apply(options).into(imageView);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                Intent intent = new Intent(App.mContext, NetWorkResourceCheckActivity.class);
                for (AlbumInfo ai : albumInfos) {
                    paths.add(ai.getUrl());
                }
                intent.putExtra("resourceUris", paths);
                // Starting an activity from the application context rather than from an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", position);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Fills the card header. The age is computed from the birthday and shown on a gender-coloured
     * badge with the gender icon, and the nickname gets a VIP icon on the right only for VIP
     * users. A tap on the overflow view offers block and report actions for this user.
     */
    private void initBasicView(AppUserInfo baseInfo, ViewHolder viewHolder) {
        int gender = baseInfo.getGender();
        int age = Tools.getAgeByBirth(baseInfo.getBirthday());
        int[] dataIds = new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        int icon = Tools.getUserGenderIcon(gender, dataIds);
        int bg_icon = Tools.getUserGenderIconBg(gender, dataIds);
        viewHolder.getAgeTv().setBackgroundResource(bg_icon);
        viewHolder.getAgeTv().setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        viewHolder.getAgeTv().setText(String.valueOf(age));
        viewHolder.getNameTv().setText(baseInfo.getNickName());
        int vipIcon = 0;
        if (baseInfo.isVipFlag()) {
            vipIcon = R.mipmap.icon_vip_medium;
        }
        // Passing 0 as the right drawable removes a VIP icon left on a reused view by an earlier
        // card.
        viewHolder.getNameTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, vipIcon, 0);
        viewHolder.rightView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                OperateSelectDialog operateSelectDialog = new OperateSelectDialog();
                operateSelectDialog.setOperateListener(new OperateSelectDialog.OperateListener() {
                    @Override
                    public void onBlock() {
                        showBlockDialog(baseInfo);
                    }

                    @Override
                    public void onReport() {
                        showReportDialog(baseInfo);
                    }
                });
                // Committed with state loss allowed, so a tap after the activity has saved its
                // state does not throw.
                FragmentTransaction trans = fragmentActivity.getSupportFragmentManager().beginTransaction();
                trans.add(operateSelectDialog, "operateSelectDialog");
                trans.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Shows a confirm dialog titled with the nickname. Button 1 is the themed Block button and
     * button 2 the grey Cancel; MyUserRelatedListener blocks the user on button 1 and only
     * dismisses on button 2.
     */
    private void showBlockDialog(AppUserInfo baseInfo) {
        UserRelatedDialog userRelatedDialog = new UserRelatedDialog();
        userRelatedDialog.setUserRelatedListener(new MyUserRelatedListener(fragmentActivity, baseInfo.getUserId()));
        Bundle bundle = new Bundle();
        bundle.putString("title", UIHelper.getString(R.string.lab_block_title, baseInfo.getNickName()));
        bundle.putString("content", UIHelper.getString(R.string.lab_block_content));
        UserRelatedInfo userRelatedInfo = new UserRelatedInfo();
        userRelatedInfo.setButTxtColor1(R.color.colorPrimary);
        userRelatedInfo.setButTxt1(UIHelper.getString(R.string.lab_block));
        userRelatedInfo.setButBgResId1(R.drawable.android_theme_hollow_ripple_circle_style);
        userRelatedInfo.setButTxtColor2(R.color.colorC5C5C5);
        userRelatedInfo.setButTxt2(UIHelper.getString(R.string.lab_cancel));
        userRelatedInfo.setButBgResId2(R.drawable.android_c5c5c5_hollow_ripple_circle_style);
        bundle.putSerializable("userRelatedInfo", userRelatedInfo);
        userRelatedDialog.setArguments(bundle);
        FragmentTransaction trans = fragmentActivity.getSupportFragmentManager().beginTransaction();
        trans.add(userRelatedDialog, "userRelatedDialog");
        trans.commitAllowingStateLoss();
    }

    /**
     * Shows the report dialog with the user id in its arguments; the chosen report text comes back
     * through MyUserReportListener.userReportClick.
     */
    private void showReportDialog(AppUserInfo baseInfo) {
        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setUserReportListener(new MyUserReportListener(fragmentActivity, baseInfo.getUserId()));
        Bundle bundle = new Bundle();
        bundle.putString("userId", baseInfo.getUserId());
        reportDialog.setArguments(bundle);
        FragmentTransaction trans = fragmentActivity.getSupportFragmentManager().beginTransaction();
        trans.add(reportDialog, "reportDialog");
        trans.commitAllowingStateLoss();
    }

    /**
     * Connects ReportDialog to UserPresenter for one user id. The presenter is attached in the
     * constructor with this listener as its view, so findDataCallBack receives the report result.
     */
    public class MyUserReportListener implements ReportDialog.UserReportListener, IBaseView {
        private FragmentActivity mActivity;
        private UserPresenter mPresenter = new UserPresenter();
        private String userId;

        public MyUserReportListener(FragmentActivity activity, String userId) {
            this.mActivity = activity;
            mPresenter.attach(this);
            this.userId = userId;
        }

        @Override
        public FragmentActivity getMyActivity() {
            return mActivity;
        }

        @Override
        public void findDataCallBack(Result result, Object o) {
            // On success with code 200, posts a MainTabType.All event carrying the returned
            // object's string, removes the conversation for that string and shows a success toast.
            // Any other result shows a toast built from the result and network_request_failed.
            if (result.isSuccess() && result.getCode() == 200) {
                MainTabType type = MainTabType.All;
                type.setValue(o.toString());
                EventBusManager.Instance().post(new MainTabType[]{type});
                Tools.removeConversation(o.toString());
                UIHelper.showToast(R.string.lab_success);
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        }

        @Override
        public void userReportClick(DialogFragment dialog, String reportInfo) {
            // The dialog is dismissed before the report request is sent.
            dialog.dismissAllowingStateLoss();
            mPresenter.reportUser(userId, reportInfo, true);
        }
    }

    /**
     * Connects the block dialog to UserPresenter for one user id. The result is handled the same
     * way as a report result.
     */
    public class MyUserRelatedListener implements UserRelatedDialog.UserRelatedListener, IBaseView {
        private FragmentActivity mActivity;
        private UserPresenter mPresenter = new UserPresenter();
        private String userId;

        public MyUserRelatedListener(FragmentActivity activity, String userId) {
            this.mActivity = activity;
            mPresenter.attach(this);
            this.userId = userId;
        }

        @Override
        public FragmentActivity getMyActivity() {
            return mActivity;
        }

        @Override
        public void findDataCallBack(Result result, Object o) {
            if (result.isSuccess() && result.getCode() == 200) {
                MainTabType type = MainTabType.All;
                type.setValue(o.toString());
                EventBusManager.Instance().post(new MainTabType[]{type});
                Tools.removeConversation(o.toString());
                UIHelper.showToast(R.string.lab_success);
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        }

        @Override
        public void operateBt1Click(DialogFragment dialog) {
            dialog.dismissAllowingStateLoss();
            // Dismisses the dialog, then asks the presenter to block the stored user id.
            mPresenter.blockUser(userId, true);
        }

        @Override
        public void operateBt2Click(DialogFragment dialog) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Holds the card's fixed child views, looked up once per view in the constructor. likeIv,
     * nopeIv and rightView are read directly as fields, and the others through the getters.
     */
    protected static class ViewHolder {
        TextView nameTv;
        TextView ageTv;
        ImageView likeIv;
        ImageView nopeIv;
        View rightView;
        ScrollView scrollView;
        ViewGroup contentVg;

        public ViewHolder(View convertView) {
            ageTv = convertView.findViewById(R.id.match_card_item_age_tv);
            nameTv = convertView.findViewById(R.id.match_card_item_name_tv);
            likeIv = convertView.findViewById(R.id.match_card_item_like_iv);
            nopeIv = convertView.findViewById(R.id.match_card_item_nope_iv);
            rightView = convertView.findViewById(R.id.match_card_item_right_view);
            scrollView = convertView.findViewById(R.id.match_card_item_scroll_view);
            contentVg = convertView.findViewById(R.id.match_card_item_content_layout);
        }

        public TextView getNameTv() {
            return nameTv;
        }

        public TextView getAgeTv() {
            return ageTv;
        }

        public ViewGroup getContentVg() {
            return contentVg;
        }
    }
}
