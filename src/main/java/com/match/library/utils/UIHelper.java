package com.match.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.match.library.activity.PlayActivity;
import com.match.library.application.App;
import com.match.library.entity.Result;

/**
 * 界面工具
 */
public class UIHelper {

    public static String getString(int resId) {
        return App.mContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return App.mContext.getString(resId, args);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(App.mContext, colorResId);
    }

    /**
     * @return "city, state, country" of the parts that are set
     */
    public static String getLocationSerialStr(String country, String state, String city) {
        return join(", ", city, state, country);
    }

    /**
     * @return "city · state · country" of the parts that are set
     */
    public static String getLocationParallelStr(String country, String state, String city) {
        return join(" · ", city, state, country);
    }

    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : separator).append(part);
            }
        }
        return text.toString();
    }

    /**
     * @return the deep link of the user's card
     */
    public static Uri getUserCardUri(String userId, String nickName) {
        return Uri.parse("mining://" + App.mContext.getApplicationInfo().processName + "/UserDetail/params").buildUpon()
                .appendQueryParameter("userId", userId).appendQueryParameter("nickName", nickName).build();
    }

    /**
     * Opens the VIP upgrade screen at the benefit page index; eventName is recorded when the user
     * upgrades.
     */
    public static void startPlayActivity(String eventName, int index) {
        App.mContext.startActivity(new Intent(App.mContext, PlayActivity.class).putExtra("eventName", eventName)
                .putExtra("index", index).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the coins screen.
     */
    public static void startBuyCoinsActivity() {
        App.mContext.startActivity(new Intent(App.mContext, PlayActivity.class).putExtra("coins", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startService(Intent intent) {
        App.mContext.startService(intent);
    }

    public static void showToast(int resId) {
        Toast.makeText(App.mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the server's message for the failed request, or the given text when it sent none.
     */
    public static void showToast(Result result, int defResId) {
        if (StringUtils.isEmpty(result.getMessage())) {
            showToast(defResId);
        } else {
            Toast.makeText(App.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void log(String msg) {
        Log.d("match", msg);
    }
}
