package com.match.sign.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.match.library.entity.BasicInfo;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.sign.activity.RegisterActivity;

/**
 * 注册步骤: one step of the sign-up, hosted by RegisterActivity, filling the shared basicInfo.
 */
public abstract class BaseRegisterFragment<V extends IBaseView, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> {
    protected BasicInfo basicInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basicInfo = getRegisterActivity().getRegisterInfo();
    }

    @Override
    protected void initViews(View view) {
    }

    public RegisterActivity getRegisterActivity() {
        return (RegisterActivity) getActivity();
    }

    /**
     * @return what is wrong with the input, or null when the step may be submitted
     */
    public abstract String getMessage();

    /**
     * @return the shared basicInfo with this step's values
     */
    public abstract BasicInfo getBasicInfo();

    /**
     * @return true when the server checks the input before it is submitted
     */
    public boolean isNetworkCheck() {
        return false;
    }

    /**
     * Starts the server's check; a passed check calls getRegisterActivity().submitData().
     */
    public void startNetworkCheck() {
    }
}
