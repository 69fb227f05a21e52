package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;

import com.match.library.adapter.GeneralRecyclerAdapter;

/**
 * 占位适配器: a list without rows, for a screen that shows only its header.
 */
public class PlaceholderAdapter extends GeneralRecyclerAdapter<Object> {

    public PlaceholderAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindView(View itemView, Object item, int position) {
    }
}
