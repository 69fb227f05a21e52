package com.match.main.model;

import androidx.fragment.app.FragmentActivity;

import com.match.library.entity.ProfileContactInfo;
import com.match.library.mvp.model.BaseModel;
import com.match.library.mvp.presenter.BasePresenter;

import java.util.Collections;
import java.util.List;

public class MainModel extends BaseModel {

    public void updateNickName(String tag, String nickName, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("nickName", nickName), nickName, loading, activity, callBack);
    }

    public void updateContacts(String tag, List<ProfileContactInfo> contacts, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("contacts", contacts), null, loading, activity, callBack);
    }

    /**
     * @param photo the picture's bytes in Base64
     */
    public void uploadPhoto(String tag, String photo, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("photo", photo), null, loading, activity, callBack);
    }

    public void deletePhoto(String tag, String url, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("url", url), url, loading, activity, callBack);
    }
}
