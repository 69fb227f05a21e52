package com.match.library.mvp.presenter;

import com.match.library.entity.Result;
import com.match.library.mvp.view.IBaseView;

import java.lang.ref.WeakReference;

/**
 * 主持人基类: holds its view weakly and hands it each reply of the models.
 */
public class BasePresenter<V extends IBaseView> {
    protected WeakReference<V> wef = new WeakReference<>(null);

    public void attach(V view) {
        wef = new WeakReference<>(view);
    }

    public void detach() {
        wef.clear();
    }

    /**
     * A reply that arrives after the view has gone is dropped.
     */
    public void findDataCallBack(Result result, Object extra) {
        V view = wef.get();
        if (view != null) {
            view.findDataCallBack(result, extra);
        }
    }
}
