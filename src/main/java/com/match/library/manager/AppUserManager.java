/*
 * Keeps the signed-in user's token and profile in the private "appUser" preferences, so both
 * survive a restart. The server configuration and the coin balance are held only in memory. The
 * profile is stored as Gson JSON together with its runtime class name, which lets getBaseUserInfo
 * rebuild that exact subclass. setMyCoinsMinutes also posts the new balance on the event bus.
 * clear wipes the in-memory fields and every stored preference.
 */
package com.match.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.match.library.application.App;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.AppConfigInfo;
import com.match.library.entity.BasicInfo;
import com.match.library.event.UserCoinsMinutes;

/**
 * 用户管理: the signed-in user and the login token, kept in the app's preferences so that a new
 * start finds them.
 */
public class AppUserManager {
    private static final AppUserManager instance = new AppUserManager();
    /**
     * The class the app keeps its user as; the app sets its own before sign-up.
     */
    private Class<? extends BaseUserInfo> userClass = BasicInfo.class;
    private AppConfigInfo configurationInfo;
    private UserCoinsMinutes myCoinsMinutes;

    public static AppUserManager Instance() {
        return instance;
    }

    /**
     * Fetched on every call instead of cached; the platform returns the same preferences object
     * for a given name within one process.
     */
    private SharedPreferences preferences() {
        return App.mContext.getSharedPreferences("appUser", Context.MODE_PRIVATE);
    }

    public void setUserClass(Class<? extends BaseUserInfo> userClass) {
        this.userClass = userClass;
    }

    public Class<? extends BaseUserInfo> getUserClass() {
        return userClass;
    }

    public String getToken() {
        return preferences().getString("token", null);
    }

    public void setToken(String token) {
        preferences().edit().putString("token", token).apply();
    }

    public BaseUserInfo getBaseUserInfo() {
        String className = preferences().getString("userClass", null);
        try {
            // A user that was never saved, or a stored class name that cannot be loaded, yields
            // null.
            return className == null ? null
                    : (BaseUserInfo) new Gson().fromJson(preferences().getString("userInfo", null), Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void setUserInfo(BaseUserInfo userInfo) {
        // The runtime class name is stored, so a saved ObjectUserInfo or BasicInfo comes back as
        // that same type. Both strings go into one edit, so they are applied together.
        preferences().edit().putString("userClass", userInfo.getClass().getName())
                .putString("userInfo", new Gson().toJson(userInfo)).apply();
    }

    public boolean isVipFlag() {
        BaseUserInfo userInfo = getBaseUserInfo();
        // When no user is stored, the result is not VIP. Each call parses the stored JSON again.
        return userInfo != null && userInfo.isVipFlag();
    }

    public AppConfigInfo getConfigurationInfo() {
        return configurationInfo;
    }

    public void setConfigurationInfo(AppConfigInfo configurationInfo) {
        this.configurationInfo = configurationInfo;
    }

    public UserCoinsMinutes getMyCoinsMinutes() {
        return myCoinsMinutes;
    }

    /**
     * Keeps the new coins and minutes and tells the screens.
     */
    public void setMyCoinsMinutes(UserCoinsMinutes coinsMinutes) {
        myCoinsMinutes = coinsMinutes;
        // Posted even when the value has not changed. Subscribers receive the same object that is
        // now stored.
        EventBusManager.Instance().post(coinsMinutes);
    }

    /**
     * 退出登录
     */
    public void clear() {
        configurationInfo = null;
        myCoinsMinutes = null;
        // Removes the whole "appUser" file, token and profile together. userClass keeps whatever
        // was set.
        preferences().edit().clear().apply();
    }
}
