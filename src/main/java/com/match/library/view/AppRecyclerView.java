/*
 * Shows header views above another adapter's rows by wrapping that adapter. setAdapter keeps the
 * caller's adapter as rows and installs withHeaders, which answers header positions itself and
 * hands every later position to rows, shifted by the header count. Adding a header, or a
 * whole-data change of rows, redraws the wrapper.
 */
package com.match.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表: a RecyclerView that shows its header views above the adapter's rows.
 */
public class AppRecyclerView extends RecyclerView {
    private final List<View> headerViews = new ArrayList<>();
    private Adapter<ViewHolder> rows;
    private final Adapter<ViewHolder> withHeaders = new Adapter<ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // Headers get negative view types, so they do not clash with the rows' own types as
            // long as those are not negative. Header 0 gets -1 and header 1 gets -2; with two
            // headers, position 3 asks rows for its position 1.
            return position < headerViews.size() ? -1 - position : rows.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // -1 - viewType turns the type back into the header index, so -2 gives header 1. The
            // header view itself becomes the holder's item view.
            return viewType < 0 ? new ViewHolder(headerViews.get(-1 - viewType)) {
            } : rows.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headerViews.size()) {
                rows.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + (rows == null ? 0 : rows.getItemCount());
        }
    };

    public AppRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AppRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        rows = adapter;
        // A whole-data change of rows is passed on as a whole-data change of the wrapper, so
        // positions stay shifted by the header count.
        rows.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                withHeaders.notifyDataSetChanged();
            }
        });
        super.setAdapter(withHeaders);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        withHeaders.notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }
}
