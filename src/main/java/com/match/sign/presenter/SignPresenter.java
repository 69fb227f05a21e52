package com.match.sign.presenter;

import com.match.library.entity.BasicInfo;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.sign.model.SignModel;

public class SignPresenter extends BasePresenter<IBaseView> {
    private final SignModel model = new SignModel();

    /**
     * The reply's data is "true" while no user holds the name.
     */
    public void checkName(String nickName, boolean loadding) {
        if (wef.get() != null) {
            model.checkName("checkName", nickName, wef.get().getMyActivity(), loadding, this);
        }
    }

    /**
     * The reply's data holds the new user's "token" and "userInfo".
     */
    public void register(BasicInfo basicInfo, boolean loadding) {
        if (wef.get() != null) {
            model.register("register", basicInfo, wef.get().getMyActivity(), loadding, this);
        }
    }
}
