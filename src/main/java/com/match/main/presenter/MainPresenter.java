package com.match.main.presenter;

import com.match.library.entity.ProfileContactInfo;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.main.model.MainModel;

import java.util.List;

/**
 * The requests of the framework's own profile screens; the reply's extra is the name or photo URL
 * the request was about.
 */
public class MainPresenter extends BasePresenter<IBaseView> {
    private final MainModel model = new MainModel();

    public void updateNickName(String nickName, boolean loadding) {
        if (wef.get() != null) {
            model.updateNickName("updateNickName", nickName, wef.get().getMyActivity(), loadding, this);
        }
    }

    public void updateContacts(List<ProfileContactInfo> contacts, boolean loadding) {
        if (wef.get() != null) {
            model.updateContacts("updateContacts", contacts, wef.get().getMyActivity(), loadding, this);
        }
    }

    public void uploadPhoto(String photo, boolean loadding) {
        if (wef.get() != null) {
            model.uploadPhoto("uploadPhoto", photo, wef.get().getMyActivity(), loadding, this);
        }
    }

    public void deletePhoto(String url, boolean loadding) {
        if (wef.get() != null) {
            model.deletePhoto("deletePhoto", url, wef.get().getMyActivity(), loadding, this);
        }
    }
}
