package com.match.card.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.match.card.view.CardPanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片适配器: fills the one card view the panel reuses for every card. The find helpers return the
 * section a previous card made (shown again) or make it.
 */
public abstract class CardAdapter<T> {
    private final List<T> dataList = new ArrayList<>();
    private CardPanelView cardPanelView;

    public void setCardPanelView(CardPanelView cardPanelView) {
        this.cardPanelView = cardPanelView;
    }

    public abstract void bindView(View convertView, int position);

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Shows the new cards from the first.
     */
    public void notifyDataSetChanged(List<T> data) {
        dataList.clear();
        dataList.addAll(data);
        cardPanelView.reset();
    }

    private static View shown(View view) {
        view.setVisibility(View.VISIBLE);
        return view;
    }

    private static View add(ViewGroup parent, View view) {
        parent.addView(view);
        return view;
    }

    /**
     * @return the child with the id, or one inflated from the layout under that id
     */
    public View findViewById(ViewGroup parent, int id, int layoutResId) {
        View view = parent.findViewById(id);
        if (view == null) {
            view = add(parent, LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            view.setId(id);
        }
        return shown(view);
    }

    /**
     * @return the child with the tag, or one inflated from the layout under that tag
     */
    public View findViewByTag(ViewGroup parent, String tag, int layoutResId) {
        View view = parent.findViewWithTag(tag);
        if (view == null) {
            view = add(parent, LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            view.setTag(tag);
        }
        return shown(view);
    }

    /**
     * @return the plain view with the id, made when missing
     */
    public View findViewByView(ViewGroup parent, int id) {
        View view = parent.findViewById(id);
        if (view == null) {
            view = add(parent, new View(parent.getContext()));
            view.setId(id);
        }
        return shown(view);
    }

    /**
     * @return the image with the id, made when missing
     */
    public ImageView findViewByImageView(ViewGroup parent, int id) {
        ImageView view = parent.findViewById(id);
        if (view == null) {
            view = (ImageView) add(parent, new ImageView(parent.getContext()));
            view.setId(id);
        }
        return (ImageView) shown(view);
    }
}
