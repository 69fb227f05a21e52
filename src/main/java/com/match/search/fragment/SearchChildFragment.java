/*
 * Shows one result tab of the user search in a paging GeneralRefreshView. onCreateView reads the
 * tab type, initViews wires the subclass's adapter into the refresh view, and loadData asks that
 * view to start, which calls back onRefresh or onLoadMore with a page. Each request merges the
 * page parameters, the "condition" saved under "searchFilterKey" and the tab name, then sends
 * "searchUsers" through the presenter.
 */
package com.match.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.Tools;
import com.match.library.view.GeneralRefreshView;
import com.match.search.R;
import com.match.search.entity.SearchTabType;

/**
 * 搜索结果: one tab ("searchTabType") of the users who match the saved condition, paged from the
 * server ("searchUsers").
 */
public abstract class SearchChildFragment extends BaseMvpFragment<IBaseView, BasePresenter<IBaseView>> implements IBaseView, GeneralRefreshView.LoadingListener {
    protected SearchTabType searchTabType;
    protected GeneralRefreshView generalRefreshView;
    protected GeneralRecyclerAdapter baseAdapter;
    private TextView emptyTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflation so it is set by the time onRefresh builds a request.
        searchTabType = (SearchTabType) requireArguments().getSerializable("searchTabType");
        return inflater.inflate(R.layout.fragment_refresh_list, container, false);
    }

    @Override
    protected void initViews(View view) {
        emptyTv = view.findViewById(R.id.fragment_refresh_list_empty_tv);
        generalRefreshView = view.findViewById(R.id.general_refresh_content_view);
        baseAdapter = getRecyclerAdapter(getContext());
        generalRefreshView.setBaseAdapter(baseAdapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
    }

    @Override
    public void loadData() {
        // Public so SearchFragment can reload every tab after a new filter is submitted.
        generalRefreshView.loadData();
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        JsonObject params = new Gson().toJsonTree(GeneralRefreshView.pageParams(pageIndex, pageSize)).getAsJsonObject();
        // With nothing saved, the "{}" default has no "condition" key, so get returns null and add
        // stores a JSON null under "condition".
        params.add("condition", new Gson().fromJson(Tools.getDataParam("searchFilterKey", "{}"), JsonObject.class).get("condition"));
        // The enum's name is sent as is: "All" or "New".
        params.addProperty("tabType", searchTabType.name());
        mPresenter.request("searchUsers", params, null, false);
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        // Pages differ only in pageIndex, so loading more reuses the same request.
        onRefresh(pageIndex, pageSize);
    }

    /**
     * Says so when the list stays empty: no one matches, or (currentPage 0) the request failed.
     */
    protected void loadedDataOperate(int previousItemCount, int currentPage) {
        // Visible only while the adapter holds no rows at all.
        emptyTv.setVisibility(baseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        emptyTv.setText(currentPage == 0 ? R.string.network_request_failed : R.string.lab_search_empty);
    }

    protected abstract GeneralRecyclerAdapter getRecyclerAdapter(Context context);

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }
}
