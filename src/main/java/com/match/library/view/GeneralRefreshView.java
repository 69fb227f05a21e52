/*
 * Pairs a pull-to-refresh layout with an AppRecyclerView and drives paged loading through a
 * LoadingListener. Pulling down or calling loadData asks for page 1, and reaching the end of the
 * list asks for the next page. The caller reports back through setRecyclerData and
 * refreshComplete. The loading flag is set when a request starts and cleared by refreshComplete,
 * so a second request does not start while one runs. setBaseAdapter and setLoadingListener must
 * come before initAppRecyclerView and any load.
 */
package com.match.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.PageDates;
import com.match.library.entity.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新列表: a paged list; pulling it down loads page 1 again, scrolling to its end loads the next
 * page while there is one.
 */
public class GeneralRefreshView extends SwipeRefreshLayout {
    public static final int PAGE_SIZE = 20;
    private final AppRecyclerView appRecyclerView;
    private GeneralRecyclerAdapter baseAdapter;
    private LoadingListener loadingListener;
    private int currentPage;
    private int totalPage;
    private boolean loading;

    public interface LoadingListener {
        void onRefresh(int pageIndex, int pageSize);

        void onLoadMore(int pageIndex, int pageSize);
    }

    public GeneralRefreshView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        appRecyclerView = new AppRecyclerView(context);
        addView(appRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pulling down goes through loadData, so a pull and a direct call set the same state.
        setOnRefreshListener(this::loadData);
    }

    /**
     * @return the values a paged request sends
     */
    public static Map<String, Integer> pageParams(int pageIndex, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return params;
    }

    public void setBaseAdapter(GeneralRecyclerAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void initAppRecyclerView() {
        // A layout manager the caller set beforehand is kept.
        if (appRecyclerView.getLayoutManager() == null) {
            appRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        appRecyclerView.setAdapter(baseAdapter);
        appRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list shows its last row. With
                // currentPage 2 and totalPage 5, this asks for page 3.
                if (!loading && currentPage < totalPage && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    loadingListener.onLoadMore(currentPage + 1, PAGE_SIZE);
                }
            }
        });
    }

    public void loadData() {
        setRefreshing(true);
        // The flag is set before the listener call, so an end-of-list scroll during the refresh
        // asks for no next page.
        loading = true;
        loadingListener.onRefresh(1, PAGE_SIZE);
    }

    public void refreshComplete(Result result) {
        setRefreshing(false);
        // refreshComplete must follow every answer to onRefresh and onLoadMore, failed ones too,
        // or no further page is requested.
        loading = false;
    }

    /**
     * @param paging true when later pages follow this one up to its total
     */
    @SuppressWarnings("unchecked")
    public void setRecyclerData(PageDates<?> pageDates, boolean paging) {
        currentPage = pageDates.getCurrentPage();
        // With paging false, totalPage equals currentPage, so the scroll listener asks for no more
        // pages.
        totalPage = paging ? pageDates.getTotalPage() : currentPage;
        // The second argument is true only for pages after the first.
        baseAdapter.setData(pageDates.getList(), currentPage > 1);
    }

    public AppRecyclerView getAppRecyclerView() {
        return appRecyclerView;
    }

    /**
     * Goes back to the top and loads page 1 again.
     */
    public void scrollToPositionRefresh() {
        appRecyclerView.scrollToPosition(0);
        loadData();
    }
}
