/*
 * Fragment base that creates its presenter in onCreate, attaches itself as the presenter's view,
 * and detaches it in onDestroy. The presenter is therefore linked to the fragment from creation
 * until destruction.
 */
package com.match.library.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;

public abstract class BaseMvpFragment<V extends IBaseView, P extends BasePresenter<V>> extends NormalBaseFragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // The subclass itself must implement V. The generic cast cannot check this in full.
        mPresenter.attach((V) this);
    }

    @Override
    public void onDestroy() {
        // Detaches before super.onDestroy, mirroring the attach that ran after super.onCreate.
        mPresenter.detach();
        super.onDestroy();
    }

    public abstract P createPresenter();
}
