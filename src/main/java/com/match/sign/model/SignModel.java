package com.match.sign.model;

import androidx.fragment.app.FragmentActivity;

import com.match.library.entity.BasicInfo;
import com.match.library.mvp.model.BaseModel;
import com.match.library.mvp.presenter.BasePresenter;

import java.util.Collections;

public class SignModel extends BaseModel {

    public void checkName(String tag, String nickName, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("nickName", nickName), null, loading, activity, callBack);
    }

    public void register(String tag, BasicInfo basicInfo, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, basicInfo, null, loading, activity, callBack);
    }
}
