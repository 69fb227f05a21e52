package com.match.card.fragment.template;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.match.card.R;
import com.match.card.adapter.template.CardAdapter;
import com.match.card.service.LikeService;
import com.match.card.view.CardPanelView;
import com.match.library.entity.AppConfigInfo;
import com.match.library.entity.MainTabType;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.manager.AppLocationManager;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡片页: the recommended users as cards ("recommendCards"); pass, like and say hi act on the shown
 * card, then the next one shows. When the tab starts, and on each Card or All refresh, the
 * signed-in user's detail is asked for ("findUserDetail") so that the app can lead through the
 * profile's missing parts.
 */
public abstract class CardFragment extends BaseMvpFragment<IBaseView, BasePresenter<IBaseView>> implements IBaseView, CardPanelView.CardListener {
    public enum MatchEnum {
        Loading, Complete, Empty, Failed, RequestCap, NextRound
    }

    protected CardPanelView cardPanelView;
    protected ImageButton passIb;
    protected ImageButton hiMsgIb;
    protected CardAdapter cardAdapter;
    /**
     * the like service's intent; each choice puts its "likeChooseInfo" in it
     */
    protected Intent intent;
    private View likeIb;
    private TextView stateTv;
    private MatchEnum loadingType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    protected void initViews(View view) {
        cardPanelView = view.findViewById(R.id.fragment_card_panel_view);
        passIb = view.findViewById(R.id.fragment_card_pass_ib);
        hiMsgIb = view.findViewById(R.id.fragment_card_hi_msg_ib);
        likeIb = view.findViewById(R.id.fragment_card_like_ib);
        stateTv = view.findViewById(R.id.fragment_card_state_tv);
        intent = new Intent(getContext(), LikeService.class);
        cardAdapter = getCardAdapter();
        cardPanelView.setAdapter(cardAdapter, this);
        stateTv.setCompoundDrawablesWithIntrinsicBounds(0, getUserGenderAvatarSvgCircleImg(AppUserManager.Instance().getBaseUserInfo().getGender()), 0, 0);
        for (View button : new View[]{passIb, hiMsgIb, likeIb, stateTv}) {
            button.setOnClickListener(new ClickListener());
        }
    }

    @Override
    protected void loadData() {
        setLoadingType(MatchEnum.Loading);
        mPresenter.request("recommendCards", null, null, false);
        requestUserDetail();
    }

    private void requestUserDetail() {
        mPresenter.request("findUserDetail", Collections.singletonMap("targetID", AppUserManager.Instance().getBaseUserInfo().getUserId()), null, false);
    }

    @Override
    protected void onDelayClick(View v) {
        Object card = cardPanelView.getObject();
        if (v == stateTv) {
            if (loadingType != MatchEnum.Loading && loadingType != MatchEnum.RequestCap) {
                setLoadingType(MatchEnum.Loading);
                mPresenter.request("recommendCards", null, null, false);
            }
        } else if (card != null && v == hiMsgIb) {
            sayHiMsgOperate();
        } else if (card != null) {
            onSwipe(v == likeIb);
        }
    }

    @Override
    public void onSwipe(boolean like) {
        if (like) {
            likeOperate(cardPanelView.getObject());
        } else {
            nopeOperate(cardPanelView.getObject());
        }
        cardPanelView.next();
    }

    @Override
    public void onShow(Object card) {
        showUserCard(card);
    }

    @Override
    public void onFinish() {
        showFinish();
    }

    /**
     * Shows the cards for Complete, otherwise the state's text in their place.
     */
    public void setLoadingType(MatchEnum type) {
        loadingType = type;
        String[] texts = getResources().getStringArray(R.array.card_states);
        stateTv.setText(texts[type.ordinal()]);
        stateTv.setVisibility(type == MatchEnum.Complete ? View.GONE : View.VISIBLE);
        cardPanelView.setVisibility(type == MatchEnum.Complete ? View.VISIBLE : View.GONE);
    }

    /**
     * A Card or All refresh passes the user it names, if shown, and looks at the profile again.
     */
    public void onEventMainThread(MainTabType... mainTabTypes) {
        for (MainTabType mainTabType : mainTabTypes) {
            if (mainTabType == MainTabType.Card || mainTabType == MainTabType.All) {
                if (!StringUtils.isEmpty(mainTabType.getValue())) {
                    specifyPassUser(mainTabType.getValue());
                }
                requestUserDetail();
                return;
            }
        }
    }

    /**
     * @return the contacts by type
     */
    protected SparseArray<ProfileContactInfo> getContactInfos(ArrayList<ProfileContactInfo> contactInfos) {
        SparseArray<ProfileContactInfo> sparseArray = new SparseArray<>();
        if (contactInfos != null) {
            for (ProfileContactInfo contactInfo : contactInfos) {
                sparseArray.put(contactInfo.getType(), contactInfo);
            }
        }
        return sparseArray;
    }

    /**
     * @return true when the app shows contacts and the user has filled in none
     */
    protected boolean isRequireFillInContacts(SparseArray<ProfileContactInfo> contactInfos) {
        AppConfigInfo configInfo = AppUserManager.Instance().getConfigurationInfo();
        return configInfo != null && configInfo.isContactFlag() && contactInfos.size() == 0;
    }

    protected Bundle getEditContactBundle(SparseArray<ProfileContactInfo> contactInfos) {
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("sparseContactInfos", contactInfos);
        // a step of the profile completion, which goes on once the contacts are saved
        bundle.putBoolean("isPerfect", true);
        return bundle;
    }

    /**
     * Sends the device's last known location to the server, when there is one.
     */
    protected void requestLocationData() {
        Location location = AppLocationManager.Instance().getLastKnownLocation();
        if (location != null) {
            Map<String, Double> params = new HashMap<>();
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
            mPresenter.request("updateLocation", params, null, false);
        }
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    protected abstract CardAdapter getCardAdapter();

    /**
     * @return the circle avatar of the gender, shown with the state text
     */
    protected abstract int getUserGenderAvatarSvgCircleImg(int itemCode);

    protected abstract void specifyPassUser(String userId);

    protected abstract void sayHiMsgOperate();

    public abstract void nopeOperate(Object card);

    public abstract void likeOperate(Object card);

    public abstract void showUserCard(Object card);

    public abstract void showFinish();
}
