/*
 * Shows the daily sign-in screen from the SignDayInfo list passed in the intent: one item per day,
 * plus the reward text and submit state for the day marked today. A tap on submit sends "signIn"
 * through the presenter. A successful reply carries the user's new coin totals, which go to
 * AppUserManager, and then the button is turned off.
 */
package com.match.interact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.match.interact.R;
import com.match.interact.entity.SignDayInfo;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.Result;
import com.match.library.event.UserCoinsMinutes;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;

import java.util.ArrayList;

/**
 * 签到: the days of the reward week ("dayInfoList") and today's reward; signing in today adds it
 * to the user's coins on the server.
 */
public class SignActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    /**
     * Set in initViews and used again in findDataCallBack, so that a successful sign-in can
     * disable it.
     */
    private View submitView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign);
        return true;
    }

    @Override
    protected void initViews() {
        // The "dayInfoList" extra is required, because the loop below reads it without a null
        // check.
        ArrayList<SignDayInfo> dayInfoList = getIntent().getParcelableArrayListExtra("dayInfoList");
        LinearLayout daysLayout = findViewById(R.id.activity_sign_days_layout);
        submitView = findViewById(R.id.activity_sign_submit_bt);
        for (SignDayInfo dayInfo : dayInfoList) {
            TextView dayTv = (TextView) getLayoutInflater().inflate(R.layout.sign_day_item, daysLayout, false);
            dayTv.setText(getString(R.string.lab_sign_day, dayInfo.getDay(), dayInfo.getCoins()));
            // A day already signed is drawn disabled, and today's item is drawn selected.
            dayTv.setEnabled(!dayInfo.isSigned());
            dayTv.setSelected(dayInfo.isToday());
            daysLayout.addView(dayTv);
            // Only the day flagged today sets the reward text and submit state, so with no such
            // day both keep their layout defaults.
            if (dayInfo.isToday()) {
                ((TextView) findViewById(R.id.activity_sign_reward_tv)).setText(getString(R.string.lab_sign_reward, dayInfo.getCoins()));
                submitView.setEnabled(!dayInfo.isSigned());
            }
        }
    }

    @Override
    protected void initListener() {
        // BaseActivity.ClickListener passes the tap to onDelayClick through onNoDoubleClick.
        submitView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // The sign-in request needs no parameters and no extra; the reply comes back in
        // findDataCallBack.
        mPresenter.request("signIn", null, null, true);
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        // Both the result's success flag and code 200 are needed. The data is parsed as
        // UserCoinsMinutes and stored as the user's coins.
        if (result.isSuccess() && result.getCode() == 200) {
            AppUserManager.Instance().setMyCoinsMinutes(new Gson().fromJson(result.getData(), UserCoinsMinutes.class));
            // Disabling the button keeps today from being submitted again from this screen.
            submitView.setEnabled(false);
            UIHelper.showToast(R.string.lab_success);
        } else {
            // Any other outcome shows a toast for the result, with the network-failure string.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
