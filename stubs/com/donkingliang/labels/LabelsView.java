/*
 * Stand-in for the LabelsView library (com.donkingliang:LabelsView, published only where this
 * build cannot reach): lays out one TextView per label, left to right, wrapping onto new lines.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LabelsView extends ViewGroup {
    private final int space = (int) (8 * getResources().getDisplayMetrics().density);

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public LabelsView(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only ViewGroup here. The library's own label attributes, such as text
     * colour, size, background and margins, are not read. Every label gets the fixed grey
     * background and 8dp spacing set in this class.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(space * 2, space / 2, space * 2, space / 2);
            label.setBackgroundColor(0xFFEEEEEE);
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            addView(label);
        }
    }

    /** lays the labels out from (0, 0) within the width; returns the height used */
    private int place(int width, boolean layout) {
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + space;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + space;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        return y + lineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            used += getChildAt(i).getMeasuredWidth() + space;
        }
        setMeasuredDimension(Math.min(width, used), place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }
}
