package com.match.library.mvp.presenter;

import com.match.library.entity.Result;
import com.match.library.mvp.model.BaseModel;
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

    /**
     * Sends one request through the model while a view is attached; the reply comes back to it
     * with the extra.
     */
    public void request(String tag, Object params, Object extra, boolean loading) {
        if (wef.get() != null) {
            new BaseModel().request(tag, params, extra, loading, wef.get().getMyActivity(), this);
        }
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
