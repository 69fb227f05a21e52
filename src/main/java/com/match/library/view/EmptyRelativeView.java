/*
 * Overlays a centered status text on its area. setLoadingType hides the view on Complete and
 * otherwise shows the text for the state. A click while Failed calls the failed listener.
 */
package com.match.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.match.library.R;

/**
 * 加载状态: covers the content while it loads or after loading failed; a tap on the failed state
 * tries again.
 */
public class EmptyRelativeView extends RelativeLayout {
    private final TextView stateTv;
    private RefreshEnum refreshEnum;
    private FailedListener failedListener;

    public enum RefreshEnum {
        Loading, Complete, Failed
    }

    public interface FailedListener {
        void failedClick();
    }

    public EmptyRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateTv = new TextView(context);
        stateTv.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(stateTv, params);
        // The click is taken on the whole view, not only on the text. It is ignored in any state
        // but Failed, and when no listener is set.
        setOnClickListener(v -> {
            if (refreshEnum == RefreshEnum.Failed && failedListener != null) {
                failedListener.failedClick();
            }
        });
    }

    public void setLoadingType(RefreshEnum refreshEnum) {
        this.refreshEnum = refreshEnum;
        setVisibility(refreshEnum == RefreshEnum.Complete ? GONE : VISIBLE);
        // The text is picked by the enum's ordinal, so refresh_states must hold the Loading,
        // Complete and Failed texts in that order.
        stateTv.setText(getResources().getStringArray(R.array.refresh_states)[refreshEnum.ordinal()]);
    }

    public void setFailedListener(FailedListener failedListener) {
        this.failedListener = failedListener;
    }
}
