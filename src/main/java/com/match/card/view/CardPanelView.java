/*
 * Shows cards one at a time by rebinding a single inflated card view at the current index. reset
 * and next move the index and call show. show binds the card and reports onShow, or hides the view
 * and reports onFinish once the index passes the end. Taps reach the card's children until a
 * sideways drag passes the touch slop; the card then follows the finger. Released beyond a quarter
 * of the screen width, the card reports onSwipe.
 */
package com.match.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.match.card.R;
import com.match.card.adapter.template.CardAdapter;

/**
 * 卡片面板: shows the adapter's cards one at a time in a single reused card view; dragging the card
 * sideways far enough chooses it (right: like, left: nope).
 */
public class CardPanelView extends FrameLayout {
    private final View cardView;
    /**
     * A quarter of the screen width: on a 1080-pixel-wide screen, a drag must go past 270 pixels
     * to count.
     */
    private final int swipeDistance;
    private CardAdapter<?> adapter;
    private CardListener cardListener;
    private int index;
    private float downX;

    public interface CardListener {
        void onShow(Object card);

        void onSwipe(boolean like);

        void onFinish();
    }

    public CardPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardView = LayoutInflater.from(context).inflate(R.layout.match_card_item, this, false);
        addView(cardView);
        swipeDistance = getResources().getDisplayMetrics().widthPixels / 4;
    }

    public void setAdapter(CardAdapter<?> adapter, CardListener cardListener) {
        this.adapter = adapter;
        this.cardListener = cardListener;
        adapter.setCardPanelView(this);
    }

    /**
     * @return the card shown, null when none is left
     */
    public Object getObject() {
        // Also null before setAdapter, and once the index passes the last card.
        return adapter != null && index < adapter.getCount() ? adapter.getItem(index) : null;
    }

    public void reset() {
        index = 0;
        show();
    }

    public void next() {
        index++;
        show();
    }

    /**
     * setAdapter must come first, because the adapter and listener are used here without null
     * checks.
     */
    private void show() {
        // Clears any drag offset left on the reused view by the previous card.
        cardView.setTranslationX(0);
        if (index < adapter.getCount()) {
            cardView.setVisibility(VISIBLE);
            adapter.bindView(cardView, index);
            ((ScrollView) cardView.findViewById(R.id.match_card_item_scroll_view)).scrollTo(0, 0);
            cardListener.onShow(getObject());
        } else {
            cardView.setVisibility(GONE);
            cardListener.onFinish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down position is recorded for every gesture; both the slop test and the drag
        // distance are measured from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Returning true takes the rest of the gesture from the children, such as the scroll view,
        // but only on a move wider than the slop. Taps and small moves still reach them.
        return event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            cardView.setTranslationX(dx);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            cardView.setTranslationX(0);
            // The card springs back either way. Only a drag longer than swipeDistance with a card
            // shown reports a choice; a right drag (dx > 0) is a like.
            if (Math.abs(dx) > swipeDistance && getObject() != null) {
                cardListener.onSwipe(dx > 0);
            }
        }
        // Always consumes the event, so the panel keeps getting the gesture through to its up or
        // cancel.
        return true;
    }
}
