/*
 * Dialog that lists the gifts for sale through a GeneralRefreshView. The view is fed by a
 * subclass-made GiftsAdapter, which is tied to the dialog's count radio group. Refresh and
 * load-more both send "findGifts" with page parameters through the dialog's presenter. Each reply
 * first ends the loading state. A successful one is then parsed as a PageDates of GiftInfo and
 * handed to the list. targetId comes from the required arguments and is set before the adapter is
 * made.
 */
package com.match.interact.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.match.interact.R;
import com.match.interact.adapter.GiftsAdapter;
import com.match.interact.entity.GiftInfo;
import com.match.library.entity.PageDates;
import com.match.library.entity.Result;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.view.GeneralRefreshView;

/**
 * 礼物: the gifts for sale ("findGifts") to send to "targetId".
 */
public abstract class GiftsDialog extends DialogFragment implements IBaseView, GeneralRefreshView.LoadingListener {
    protected GeneralRefreshView refreshView;
    protected String targetId;
    private final BasePresenter<IBaseView> presenter = new BasePresenter<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gifts, container, false);
        // requireArguments throws if the dialog was shown without arguments.
        targetId = requireArguments().getString("targetId");
        refreshView = view.findViewById(R.id.general_refresh_content_view);
        // targetId and refreshView are already set at this point, so the subclass can use them.
        refreshView.setBaseAdapter(getGiftsAdapter(getContext(), view.findViewById(R.id.dialog_gifts_count_rg)));
        refreshView.setLoadingListener(this);
        refreshView.initAppRecyclerView();
        presenter.attach(this);
        // The listener is set and the presenter attached before loadData, because onRefresh sends
        // through that presenter.
        refreshView.loadData();
        return view;
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        // No extra is passed, since the reply needs no context beyond the page data.
        presenter.request("findGifts", GeneralRefreshView.pageParams(pageIndex, pageSize), null, false);
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        // Loading more is the same request with the next page's index.
        onRefresh(pageIndex, pageSize);
    }

    @Override
    public FragmentActivity getMyActivity() {
        return getActivity();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        // Runs for every result, so the loading state ends on failure too.
        refreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            // The TypeToken keeps the generic type, so Gson builds GiftInfo items rather than
            // untyped maps.
            refreshView.setRecyclerData(new Gson().fromJson(result.getData(), new TypeToken<PageDates<GiftInfo>>() {
            }.getType()), true);
        }
    }

    /**
     * Called once refreshView and targetId are set.
     */
    public abstract GiftsAdapter getGiftsAdapter(Context context, RadioGroup radioGroup);
}
