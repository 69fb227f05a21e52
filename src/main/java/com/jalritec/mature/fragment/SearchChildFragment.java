/*
 * Search result list for one tab: it supplies SearchAdapter and parses each page response as
 * PageDates<SearchInfo> before passing it to the refresh view.
 */
package com.jalritec.mature.fragment;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.PageDates;
import com.match.library.entity.Result;
import com.jalritec.mature.adapter.SearchAdapter;
import com.jalritec.mature.entity.SearchInfo;

import java.lang.reflect.Type;

@Route(path = "/app/SearchChildFragment")
public class SearchChildFragment extends com.match.search.fragment.SearchChildFragment {

    @Override
    protected GeneralRecyclerAdapter getRecyclerAdapter(Context context) {
        return new SearchAdapter(context, searchTabType);
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // refreshComplete is called with every result, failed or not, before any parsing.
        generalRefreshView.refreshComplete(result);
        // The item count is taken before the new page is added, so loadedDataOperate receives the
        // earlier count; currentPage stays 0 when the request failed.
        int previousRecycleCount = baseAdapter.getItemCount();
        int currentPage = 0;
        if (result.isSuccess() && result.getCode() == 200) {
            Type type = new TypeToken<PageDates<SearchInfo>>() {
            }.getType();
            PageDates<SearchInfo> pageDates = new Gson().fromJson(result.getData(), type);
            generalRefreshView.setRecyclerData(pageDates, true);
            currentPage = pageDates.getCurrentPage();
        }
        super.loadedDataOperate(previousRecycleCount, currentPage);
    }

}
