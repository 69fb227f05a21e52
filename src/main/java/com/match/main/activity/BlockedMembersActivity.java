/*
 * Lists blocked users in a paged refresh view and lets a row click unblock that user. Subclasses
 * supply the row adapter; initViews wires it into the refresh view. initListener then sets the
 * click handler and starts the first load, so it must run after initViews. Refresh and load-more
 * both send the same findBlockedMembers request with page parameters, and findDataCallBack tells
 * the replies apart by tag. An unblockUser reply removes its row, and any other reply ends the
 * refresh and, on success, hands the parsed page to the view.
 */
package com.match.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.PageDates;
import com.match.library.entity.Result;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;
import com.match.library.view.GeneralRefreshView;
import com.match.main.R;

import java.util.Collections;

/**
 * 黑名单: the users the signed-in user blocked, paged from the server; a row's button unblocks
 * that user.
 */
public abstract class BlockedMembersActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView, GeneralRefreshView.LoadingListener {
    private GeneralRefreshView refreshView;
    private GeneralRecyclerAdapter<BaseUserInfo> adapter;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blocked_members);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        refreshView = findViewById(R.id.general_refresh_content_view);
        adapter = getBlockedMembersAdapter(this);
        refreshView.setBaseAdapter(adapter);
        refreshView.setLoadingListener(this);
        refreshView.initAppRecyclerView();
    }

    @Override
    protected void initListener() {
        // The clicked row's position is sent as the request's extra value, and findDataCallBack
        // casts it back to the row index it removes on success.
        adapter.setOnItemClickListener((view, position) -> mPresenter.request("unblockUser",
                Collections.singletonMap("targetID", adapter.getItem(position).getUserId()), position, true));
        refreshView.loadData();
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        mPresenter.request("findBlockedMembers", GeneralRefreshView.pageParams(pageIndex, pageSize), null, false);
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        // Loading more reuses the refresh request; the page index supplied by the refresh view
        // decides which page comes back.
        onRefresh(pageIndex, pageSize);
    }

    /**
     * @return the adapter of the rows, whose item clicks unblock
     */
    protected abstract GeneralRecyclerAdapter getBlockedMembersAdapter(Context context);

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object position) {
        // A reply counts as successful only when the result reports success and its code is 200.
        boolean ok = result.isSuccess() && result.getCode() == 200;
        if ("unblockUser".equals(result.getTag())) {
            if (ok) {
                adapter.remove((int) position);
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
            return;
        }
        // refreshComplete is called on success and failure alike, so the loading state ends even
        // when the page request fails; data is set only when it succeeded.
        refreshView.refreshComplete(result);
        if (ok) {
            refreshView.setRecyclerData(new Gson().fromJson(result.getData(), new TypeToken<PageDates<BaseUserInfo>>() {
            }.getType()), true);
        }
    }
}
