/*
 * Hosts the bottom tab bar. Each tab's fragment is created on first selection and kept in
 * fragments by radio id; switching tabs hides all of them and shows or adds the chosen one. On
 * start it requests the app configuration and the user's coins through one presenter, and tells
 * the two replies apart by their request tag. Event bus callbacks refresh the Search, Message and
 * Contacts tabs and update the Me tab's badge.
 */
package com.jalritec.mature.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.AppConfigInfo;
import com.match.library.entity.MainTabType;
import com.match.library.entity.Result;
import com.match.library.event.MainNotifyInfo;
import com.match.library.event.UserCoinsMinutes;
import com.match.library.fragment.NormalBaseFragment;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.Tools;
import com.match.library.view.BadgeView;
import com.jalritec.mature.R;
import com.jalritec.mature.fragment.CardFragment;
import com.jalritec.mature.fragment.ContactsFragment;
import com.jalritec.mature.fragment.MeFragment;
import com.jalritec.mature.fragment.MessageFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主页: the bottom tab bar and the tab fragments, each made when its tab is first chosen. It loads
 * the app's configuration and the user's coins; the Me tab's badge shows the daily reward not yet
 * taken (as the Me tab's header does) and follows MainNotifyInfo, and MainTabType events refresh
 * the tabs.
 */
public class MainActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView, RadioGroup.OnCheckedChangeListener {
    /**
     * Holds only tabs that have already been opened, keyed by their radio button id; an absent key
     * means the tab has never been chosen.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private RadioGroup tabRg;
    private BadgeView meBadgeView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        return true;
    }

    @Override
    protected void initViews() {
        tabRg = findViewById(R.id.activity_main_tab_rg);
        meBadgeView = findViewById(R.id.activity_main_me_badge_view);
        meBadgeView.setShowNum(true);
        // The tag strings are what findDataCallBack uses to tell the two replies apart.
        mPresenter.request("findAppConfig", null, null, false);
        mPresenter.request("findCoinsMinutes", null, null, false);
    }

    @Override
    protected void initListener() {
        tabRg.setOnCheckedChangeListener(this);
        // Checking the first tab after the listener is set triggers onCheckedChanged, which
        // creates and adds the card fragment; done in the other order, the tab would show no
        // fragment.
        tabRg.check(R.id.activity_main_card_rb);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every known fragment is hidden first, so only the chosen one stays visible.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide(fragments.valueAt(i));
        }
        Fragment fragment = fragments.get(checkedId);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = newTabFragment(checkedId);
            // A radio id with no fragment still commits the hides, so the content area is left
            // empty.
            if (fragment != null) {
                fragments.put(checkedId, fragment);
                transaction.add(R.id.activity_main_content_layout, fragment);
            }
        }
        // Committed at once, so the fragments are in place before this callback returns.
        transaction.commitNow();
    }

    /**
     * @return the fragment of the tab, or null for a tab that has none yet
     */
    private Fragment newTabFragment(int checkedId) {
        if (checkedId == R.id.activity_main_card_rb) {
            return new CardFragment();
        } else if (checkedId == R.id.activity_main_search_rb) {
            // The search fragment is looked up by route through ARouter and cast to Fragment.
            return (Fragment) ARouter.getInstance().build("/app/SearchFragment").navigation();
        } else if (checkedId == R.id.activity_main_message_rb) {
            return new MessageFragment();
        } else if (checkedId == R.id.activity_main_contacts_rb) {
            return new ContactsFragment();
        } else if (checkedId == R.id.activity_main_me_rb) {
            return new MeFragment();
        }
        return null;
    }

    /**
     * Loads the Search, Messages and Contacts tabs named (or All) again; the Card and Me tabs
     * refresh themselves.
     */
    public void onEventMainThread(MainTabType... mainTabTypes) {
        // A single posted MainTabType[] arrives here as the whole array, so any of several tabs
        // can be named in one event.
        List<MainTabType> named = Arrays.asList(mainTabTypes);
        MainTabType[] tabs = {MainTabType.Search, MainTabType.Message, MainTabType.Contacts};
        int[] tabIds = {R.id.activity_main_search_rb, R.id.activity_main_message_rb, R.id.activity_main_contacts_rb};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = fragments.get(tabIds[i]);
            // Only tabs already opened are refreshed, and each such fragment is cast to
            // NormalBaseFragment.
            if (fragment != null && (named.contains(MainTabType.All) || named.contains(tabs[i]))) {
                ((NormalBaseFragment) fragment).refresh();
            }
        }
    }

    public void onEventMainThread(MainNotifyInfo mainNotifyInfo) {
        // Other tab types are ignored here; the count is shown as text on the Me badge.
        if (mainNotifyInfo.getMainTabType() == MainTabType.Me) {
            meBadgeView.setTextValue(String.valueOf(mainNotifyInfo.getCount()));
        }
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        // Failed replies are dropped silently for both requests.
        if (result.isSuccess() && result.getCode() == 200) {
            if ("findAppConfig".equals(result.getTag())) {
                AppConfigInfo configInfo = new Gson().fromJson(result.getData(), AppConfigInfo.class);
                AppUserManager.Instance().setConfigurationInfo(configInfo);
                // the daily reward's badge of the Me tab's header: 1 until its button is tapped today
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                // The badge is set only when the reward switch is on and the cached click day
                // differs from today's date in yyyyMMdd form with US digits.
                if (configInfo.isSignSwitchFlag() && !today.equals(Tools.getDataParam(Tools.getCacheKey("vipBeComeClickTime")))) {
                    meBadgeView.setTextValue("1");
                }
            } else {
                // Any other successful tag is taken to be the coins reply.
                AppUserManager.Instance().setMyCoinsMinutes(new Gson().fromJson(result.getData(), UserCoinsMinutes.class));
            }
        }
    }
}
