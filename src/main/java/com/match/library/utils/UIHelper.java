package com.match.library.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
