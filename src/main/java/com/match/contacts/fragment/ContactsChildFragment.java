/*
 * Lists the users of one contacts tab, with paging driven by GeneralRefreshView. The tab type is
 * read from the arguments in onCreateView, before initViews builds the adapter with it, so the
 * arguments must carry "contactsTabType". Refresh and load more both send "findContacts" with the
 * page parameters plus "tabType". findDataCallBack ends the loading state and hands a successful
 * page to the view. Each row tap checks the VIP flag at the moment of the tap.
 */
package com.match.contacts.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.match.contacts.R;
import com.match.contacts.entity.ContactsTabType;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.match.library.entity.PageDates;
import com.match.library.entity.PlayEventNameIndex;
import com.match.library.entity.Result;
import com.match.library.fragment.BaseMvpFragment;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;
import com.match.library.view.GeneralRefreshView;

/**
 * 联系人列表: the users of one tab ("contactsTabType"), paged from the server
 * ("findContacts"). Only VIP members see who they are: a tap opens the user's card for them, and
 * the upgrade screen for everyone else.
 */
public abstract class ContactsChildFragment extends BaseMvpFragment<IBaseView, BasePresenter<IBaseView>> implements IBaseView, GeneralRefreshView.LoadingListener {
    private ContactsTabType contactsTabType;
    private GeneralRefreshView generalRefreshView;
    private GeneralRecyclerAdapter<BaseUserInfo> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set. A missing key
        // gives null, which fails later at contactsTabType.name().
        contactsTabType = (ContactsTabType) requireArguments().getSerializable("contactsTabType");
        return inflater.inflate(R.layout.fragment_refresh_list, container, false);
    }

    /**
     * getContactsAdapter returns a raw adapter, so assigning it to the typed field is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(View view) {
        generalRefreshView = view.findViewById(R.id.general_refresh_content_view);
        adapter = getContactsAdapter(getContext(), contactsTabType);
        adapter.setOnItemClickListener((v, position) -> {
            BaseUserInfo userInfo = adapter.getItem(position);
            // The flag is read on each tap, so a user who becomes VIP can open cards without the
            // list being reloaded.
            if (AppUserManager.Instance().isVipFlag()) {
                startActivity(new Intent(Intent.ACTION_VIEW, UIHelper.getUserCardUri(userInfo.getUserId(), userInfo.getNickName())));
            } else {
                // Others go to the upgrade screen, with the event name and index that the subclass
                // picks for this tab.
                PlayEventNameIndex playEventNameIndex = getPlayEventNameIndex(contactsTabType);
                UIHelper.startPlayActivity(playEventNameIndex.getEventName(), playEventNameIndex.getIndex());
            }
        });
        generalRefreshView.setBaseAdapter(adapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
    }

    @Override
    protected void loadData() {
        generalRefreshView.loadData();
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        // The page parameters are turned into a JSON object so the tab can be added beside them.
        // The tab goes by enum name, for example "LikedMe".
        JsonObject params = new Gson().toJsonTree(GeneralRefreshView.pageParams(pageIndex, pageSize)).getAsJsonObject();
        params.addProperty("tabType", contactsTabType.name());
        mPresenter.request("findContacts", params, null, false);
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        // Pages differ only in pageIndex and pageSize, so load more sends the same request.
        onRefresh(pageIndex, pageSize);
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        // Called before the success check, so the refresh or load-more state ends on a failed
        // reply too.
        generalRefreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            // The TypeToken keeps the generic type PageDates<BaseUserInfo>, which erasure would
            // otherwise hide from Gson.
            generalRefreshView.setRecyclerData(new Gson().fromJson(result.getData(), new TypeToken<PageDates<BaseUserInfo>>() {
            }.getType()), true);
        }
    }

    protected abstract PlayEventNameIndex getPlayEventNameIndex(ContactsTabType contactsTabType);

    /**
     * @return the adapter of the tab's rows; it binds each row's tap
     */
    protected abstract GeneralRecyclerAdapter getContactsAdapter(Context context, ContactsTabType contactsTabType);

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }
}
