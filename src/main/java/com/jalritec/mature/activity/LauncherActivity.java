/*
 * Opens the main screen when a saved login token exists, otherwise the registration screen, and
 * closes itself right away.
 */
package com.jalritec.mature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.match.library.activity.BaseActivity;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.StringUtils;
import com.match.sign.activity.RegisterActivity;
import com.jalritec.mature.entity.AppUserInfo;

/**
 * 启动页: with a saved login the main screen opens, else the sign-up.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        // The app's user class is registered with AppUserManager before anything else reads from
        // it.
        AppUserManager.Instance().setUserClass(AppUserInfo.class);
        // An empty token counts as not logged in.
        boolean login = !StringUtils.isEmpty(AppUserManager.Instance().getToken());
        startActivity(new Intent(this, login ? MainActivity.class : RegisterActivity.class));
        finish();
        // Returns false and sets no layout, since the screen finishes as soon as it has started
        // the next one.
        return false;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }
}
