/*
 * Makes an image view square: it passes the width spec as the height spec when measuring, so the
 * height follows the width the parent allows.
 */
package com.match.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 方形图片: an image as tall as it is wide.
 */
public class ConstrainImageView extends AppCompatImageView {

    public ConstrainImageView(Context context) {
        this(context, null);
    }

    public ConstrainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
