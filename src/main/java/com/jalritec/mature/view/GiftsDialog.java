/*
 * Overrides the base gifts dialog's adapter factory so the gift list is built from the inherited
 * refresh view's recycler view, the inherited target id and the given radio group.
 */
package com.jalritec.mature.view;

import android.content.Context;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.match.interact.adapter.GiftsAdapter;
import com.match.library.view.AppRecyclerView;

/**
 * ARouter finds this class by this path string, so callers can open the dialog without referencing
 * the class directly.
 */
@Route(path = "/app/GiftsDialog")
public class GiftsDialog extends com.match.interact.view.GiftsDialog {
    @Override
    public GiftsAdapter getGiftsAdapter(Context context, RadioGroup radioGroup) {
        final AppRecyclerView appRecyclerView = refreshView.getAppRecyclerView();
        return new GiftsAdapter(context, appRecyclerView, targetId, radioGroup);
    }

}
