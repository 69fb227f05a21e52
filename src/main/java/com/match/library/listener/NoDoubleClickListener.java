package com.match.library.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: a second click within half a second of the last handled one is dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime < 0 || now - lastClickTime >= 500) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
