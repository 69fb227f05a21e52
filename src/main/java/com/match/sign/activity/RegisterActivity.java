/*
 * Runs sign-up around one routed BaseRegisterFragment that holds the input and fills the
 * registerInfo this activity owns. The submit button either starts the fragment's server check,
 * which on success calls submitData, or with no check submits only when getMessage is empty.
 * submitData sends the fragment's BasicInfo through SignPresenter.register, and findDataCallBack
 * keeps the returned token and user, sends the FCM token, and starts the launcher activity again
 * in a new, cleared task.
 */
package com.match.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.application.App;
import com.match.library.entity.BasicInfo;
import com.match.library.entity.Result;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.UIHelper;
import com.match.sign.R;
import com.match.sign.fragment.BaseRegisterFragment;
import com.match.sign.presenter.SignPresenter;

/**
 * 注册: hosts the app's sign-up step (route /app/RegisterNickFragment). Submitting creates the
 * account on the server, keeps the user and token, and starts the app again from its launcher.
 */
public class RegisterActivity extends BaseMvpActivity<IBaseView, SignPresenter> implements IBaseView {
    /**
     * Final and created with the activity, so every step fragment fills the same object through
     * getRegisterInfo.
     */
    private final BasicInfo registerInfo = new BasicInfo();
    private BaseRegisterFragment<?, ?> registerFragment;
    private View submitView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        return true;
    }

    @Override
    protected void initViews() {
        isShowBackBut = false;
        submitView = findViewById(R.id.activity_register_submit_bt);
        // ARouter returns an Object; the cast fails if the route's class is not a
        // BaseRegisterFragment.
        registerFragment = (BaseRegisterFragment<?, ?>) ARouter.getInstance().build("/app/RegisterNickFragment").navigation();
        // commitNow attaches the fragment at once, so it exists before the submit button can be
        // clicked.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_register_content_layout, registerFragment).commitNow();
    }

    @Override
    protected void initListener() {
        submitView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // A step with a server check never submits here; its check calls submitData itself.
        if (registerFragment.isNetworkCheck()) {
            registerFragment.startNetworkCheck();
        } else if (StringUtils.isEmpty(registerFragment.getMessage())) {
            submitData();
        }
    }

    public BasicInfo getRegisterInfo() {
        return registerInfo;
    }

    public void setSubmitViewEnable(boolean enable) {
        submitView.setEnabled(enable);
    }

    /**
     * Goes through the same listener as a tap, so the same checks apply.
     */
    public void submitPerformClick() {
        submitView.performClick();
    }

    public void submitData() {
        mPresenter.register(registerFragment.getBasicInfo(), true);
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        if (result.isSuccess() && result.getCode() == 200) {
            JsonObject data = new Gson().fromJson(result.getData(), JsonObject.class);
            // The reply's data must hold a "token" string and a "userInfo" object, parsed as
            // AppUserManager's user class.
            AppUserManager.Instance().setToken(data.get("token").getAsString());
            AppUserManager.Instance().setUserInfo(new Gson().fromJson(data.get("userInfo"), AppUserManager.Instance().getUserClass()));
            ((App) getApplication()).sendFcmToken();
            // NEW_TASK with CLEAR_TASK drops every activity in the task, this one included, so the
            // app starts over signed in.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // A toast built from the result, with network_request_failed passed along.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
