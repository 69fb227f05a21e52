package com.match.library.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.model.BaseModel;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.utils.Tools;
import com.match.main.event.FcmTokenInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用入口: keeps the application context for the framework, sets up ARouter and sends the push
 * token to the server.
 */
public class App extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // views are inflated from this context too, so it carries the manifest's theme
        setTheme(getApplicationInfo().theme);
        initRouter();
        EventBusManager.Instance().register(this);
    }

    /**
     * A new push token is kept and reaches the server for the signed-in user.
     */
    public void onEventMainThread(FcmTokenInfo fcmTokenInfo) {
        Tools.updateDataSp("fcmToken", fcmTokenInfo.getToken());
        sendFcmToken();
    }

    /**
     * Sends the last push token the app was given, once a user is signed in.
     */
    public void sendFcmToken() {
        String token = Tools.getDataParam("fcmToken");
        if (AppUserManager.Instance().getToken() != null && token != null) {
            new BaseModel().request("updateFcmToken", Collections.singletonMap("token", token), null, false, null, new BasePresenter<>());
        }
    }

    /**
     * The host's build plugin hands ARouter the generated route classes, so it never scans the dex
     * files; the same names are given to its cache here before init.
     */
    private void initRouter() {
        Set<String> names = new HashSet<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR + kind + Consts.SEPARATOR + module;
                try {
                    Class.forName(name);
                    names.add(name);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode).commit();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ARouter.init(this);
    }

    /**
     * 退出登录并重新启动: forgets the signed-in user and starts the app again from its launcher.
     */
    public void exitAppStartSplash() {
        AppUserManager.Instance().clear();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
