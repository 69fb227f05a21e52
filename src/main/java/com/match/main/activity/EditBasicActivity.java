/*
 * Shows the user passed as "userInfo" with name, gender and age, and lets the name row open the
 * shared text editor for a new nickname. The editor's result goes to the server as updateNickName,
 * with the new name also passed as the request extra. On success that extra is written to the
 * screen, to the cached user in AppUserManager and, through an event, to the Me tab.
 */
package com.match.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.BasicInfo;
import com.match.library.entity.MainTabType;
import com.match.library.entity.Result;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.main.R;

/**
 * 基本资料: the "userInfo" user's name, gender and age; the name is changed through
 * /app/EditDataActivity and saved to the server.
 */
import java.util.Collections;

public abstract class EditBasicActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    private static final int EDIT_NAME = 20024;
    private TextView nameTv;
    private View nameView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_basic);
        return true;
    }

    @Override
    protected void initViews() {
        // The extra must hold a BaseUserInfo. Its gender is turned into a name using the
        // subclass's gender parameters, and its birthday into an age in years.
        BaseUserInfo userInfo = (BaseUserInfo) getIntent().getSerializableExtra("userInfo");
        nameView = findViewById(R.id.activity_edit_basic_name_view);
        nameTv = findViewById(R.id.activity_edit_basic_name_tv);
        nameTv.setText(userInfo.getNickName());
        ((TextView) findViewById(R.id.activity_edit_basic_gender_tv)).setText(Tools.getGenderName(userInfo.getGender(), getGenderParams()));
        ((TextView) findViewById(R.id.activity_edit_basic_age_tv)).setText(String.valueOf(Tools.getAgeByBirth(userInfo.getBirthday())));
    }

    @Override
    protected void initListener() {
        nameView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // The editor gets the current name as its starting text and a length range of 6 to 20, and
        // its result comes back under request code EDIT_NAME.
        ARouter.getInstance().build("/app/EditDataActivity")
                .withString("title", getString(R.string.lab_name))
                .withString("hint", getString(R.string.name_length_error))
                .withString("content", nameTv.getText().toString())
                .withInt("minLength", 6).withInt("maxLength", 20)
                .navigation(this, EDIT_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_NAME && resultCode == Activity.RESULT_OK) {
            // The editor returns the new name under the "nickName" key.
            String nickName = data.getStringExtra("nickName");
            mPresenter.request("updateNickName", Collections.singletonMap("nickName", nickName), nickName, true);
        }
    }

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object nickName) {
        if (result.isSuccess() && result.getCode() == 200) {
            nameTv.setText((String) nickName);
            // The cached user is cast to BasicInfo so its nickname can be changed, then stored
            // back with setUserInfo so the manager holds the updated name.
            BasicInfo userInfo = (BasicInfo) AppUserManager.Instance().getBaseUserInfo();
            userInfo.setNickName((String) nickName);
            AppUserManager.Instance().setUserInfo(userInfo);
            EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
            UIHelper.showToast(R.string.lab_success);
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
