package com.match.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.match.library.R;
import com.match.library.application.App;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.MutableArray;
import com.match.library.manager.AppDataManager;
import com.match.library.manager.AppUserManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;

import io.rong.imkit.RongIM;

/**
 * 工具
 */
public class Tools {

    /**
     * @param birthday yyyy-MM-dd
     * @return the age in whole years today, 0 without a birthday
     */
    public static int getAgeByBirth(String birthday) {
        if (StringUtils.isEmpty(birthday)) {
            return 0;
        }
        return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
    }

    /**
     * @param genderParams the gender dictionary id and its type
     * @return the gender's row in the dictionary, whose third value ("man", "woman") names its
     * pictures; null for an unknown gender
     */
    private static MutableArray findGender(int gender, int[] genderParams) {
        for (MutableArray mutableArray : AppDataManager.Instance().getMutableArrays(genderParams)) {
            if (mutableArray.getId().equals(String.valueOf(gender))) {
                return mutableArray;
            }
        }
        return null;
    }

    private static boolean isWoman(int gender, int[] genderParams) {
        MutableArray row = findGender(gender, genderParams);
        return row != null && "woman".equals(row.getExtra());
    }

    /**
     * @return the gender's text, "" for an unknown one
     */
    public static String getGenderName(int gender, int[] genderParams) {
        MutableArray row = findGender(gender, genderParams);
        return row == null ? "" : row.getKey();
    }

    public static int getUserGenderAvatarBigImg(int gender, int[] genderParams) {
        return isWoman(gender, genderParams) ? R.mipmap.avatar_woman_big : R.mipmap.avatar_man_big;
    }

    public static int getUserGenderAvatarSvgCircleImg(int gender, int[] genderParams) {
        return isWoman(gender, genderParams) ? R.mipmap.avatar_woman_circle : R.mipmap.avatar_man_circle;
    }

    /**
     * the gender's small icon, shown before the age
     */
    public static int getUserGenderIcon(int gender, int[] genderParams) {
        return isWoman(gender, genderParams) ? R.mipmap.icon_gender_woman : R.mipmap.icon_gender_man;
    }

    /**
     * the background of the age with the gender's colour
     */
    public static int getUserGenderIconBg(int gender, int[] genderParams) {
        return isWoman(gender, genderParams) ? R.drawable.gender_woman_bg : R.drawable.gender_man_bg;
    }

    /**
     * @return the distance in metres between two points of the earth
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * A stand-in user (state 1) is shown where the signed-in user lives.
     *
     * @return the signed-in user's address
     */
    public static String getVestParallelAddress() {
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        return UIHelper.getLocationParallelStr(userInfo.getCountryName(), userInfo.getStateName(), userInfo.getCityName());
    }

    /**
     * @return true for a closed account (state 2), whose detail cannot be found
     */
    public static boolean isNotFindUserDetail(int state) {
        return state == 2;
    }

    /**
     * @return the MD5 of the text as 32 lower-case hex digits
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Removes the conversation with the user from the IM kit.
     */
    public static void removeConversation(String targetId) {
        RongIM.getInstance().removeConversation(targetId);
    }

    /**
     * @return true while a process of the app is in the foreground
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true while a process of the package runs
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records an analytics event; here it is only logged.
     */
    public static void statisticsEvent(String eventName) {
        UIHelper.log("event: " + eventName);
    }

    private static SharedPreferences preferences() {
        return App.mContext.getSharedPreferences("appData", Context.MODE_PRIVATE);
    }

    /**
     * @return the key for a value kept for the signed-in user alone
     */
    public static String getCacheKey(String key) {
        return key + "_" + AppUserManager.Instance().getBaseUserInfo().getUserId();
    }

    public static String getDataParam(String key) {
        return getDataParam(key, null);
    }

    public static String getDataParam(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void updateDataSp(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
