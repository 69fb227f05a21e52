package com.match.message.presenter;

import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;

public class MessagePresenter extends BasePresenter<IBaseView> {

    /**
     * Asks how many users are near, for the status bar over the messages.
     */
    public void nearByStatusBar(boolean loadding) {
        request("nearByStatusBar", null, null, loadding);
    }
}
