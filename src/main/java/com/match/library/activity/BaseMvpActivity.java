/*
 * Creates and attaches the presenter before BaseActivity's setup runs, so that onMyCreate,
 * initViews and initListener can already send requests. It detaches the presenter in onDestroy
 * before the base teardown.
 */
package com.match.library.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;

/**
 * The presenter exists and is attached to this screen before onMyCreate runs.
 */
public abstract class BaseMvpActivity<V extends IBaseView, P extends BasePresenter<V>> extends BaseActivity {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        // The unchecked cast needs the subclass to implement V, which is IBaseView in the screens
        // that use it.
        mPresenter.attach((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching first keeps replies from reaching a screen that is being destroyed.
        mPresenter.detach();
        super.onDestroy();
    }

    public abstract P createPresenter();
}
