/*
 * Opens the blocked-members screen from one row and, from the other, asks to confirm logging out
 * before the app exits to its splash screen. Any click that is not on the blocked row is treated
 * as the logout row.
 */
package com.match.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.match.library.activity.BaseActivity;
import com.match.library.application.App;
import com.match.main.R;

/**
 * 设置: the blocked members and logging out. "isInputPass" (default true) says the account signs
 * in with a password; without one, logging out warns that the account cannot be signed in again.
 */
public class SettingActivity extends BaseActivity {
    private View blockedView;
    private View logoutView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        return true;
    }

    @Override
    protected void initViews() {
        blockedView = findViewById(R.id.activity_setting_blocked_view);
        logoutView = findViewById(R.id.activity_setting_logout_view);
    }

    @Override
    protected void initListener() {
        blockedView.setOnClickListener(new ClickListener());
        logoutView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        if (v == blockedView) {
            ARouter.getInstance().build("/app/BlockedMembersActivity").navigation(this);
        } else {
            // A missing extra defaults to true, so the plain confirmation shows unless the caller
            // passes false.
            boolean isInputPass = getIntent().getBooleanExtra("isInputPass", true);
            new AlertDialog.Builder(this).setMessage(isInputPass ? R.string.lab_logout_confirm : R.string.lab_logout_no_pass)
                    .setPositiveButton(R.string.lab_logout, (dialog, which) -> {
                        ((App) App.mContext).exitAppStartSplash();
                        // The application object is cast to App to reach exitAppStartSplash, and
                        // this screen then finishes itself.
                        finish();
                    })
                    .setNegativeButton(R.string.lab_cancel, null).show();
        }
    }
}
