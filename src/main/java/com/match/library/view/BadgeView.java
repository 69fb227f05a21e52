/*
 * Draws a small badge, and setTargetView places it over a target by wrapping both in a new
 * FrameLayout at the target's old spot. Gravity and showNum must be set before the calls that read
 * them. setTargetView reads badgeGravity once, and setTextValue reads showNum when it sets the
 * text.
 */
package com.match.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.match.library.R;
import com.match.library.utils.StringUtils;

/**
 * 角标: a small count over another view; hidden while the value is empty or "0".
 */
public class BadgeView extends AppCompatTextView {
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private boolean showNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.badge_bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // 16dp converted to pixels, for example 48 px at a density of 3.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
    }

    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
    }

    /**
     * Puts the target and this badge together in a frame where the target stood.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        // The frame takes the target's index and layout params, so the parent lays it out where
        // the target stood. The target must already have a parent.
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, badgeGravity));
    }

    /**
     * @param showNum true shows the value, false a plain dot
     */
    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    public void setTextValue(String value) {
        setText(showNum ? value : "");
        // Visibility follows the value, not the text. With showNum false, a value of "5" shows an
        // empty badge, while "0" or an empty value hides it.
        setVisibility(StringUtils.isEmpty(value) || "0".equals(value) ? GONE : VISIBLE);
    }
}
