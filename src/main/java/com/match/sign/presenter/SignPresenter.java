package com.match.sign.presenter;

import com.match.library.entity.BasicInfo;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;

import java.util.Collections;

public class SignPresenter extends BasePresenter<IBaseView> {

    /**
     * The reply's data is "true" while no user holds the name.
     */
    public void checkName(String nickName, boolean loadding) {
        request("checkName", Collections.singletonMap("nickName", nickName), null, loadding);
    }

    /**
     * The reply's data holds the new user's "token" and "userInfo".
     */
    public void register(BasicInfo basicInfo, boolean loadding) {
        request("register", basicInfo, null, loadding);
    }
}
