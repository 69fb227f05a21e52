/*
 * Adapts the shared message screen with this app's matches adapter and ObjectUserInfo as its user
 * class, and sets a presenter flag before loading.
 */
package com.jalritec.mature.fragment;

import android.content.Context;

import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.ObjectUserInfo;
import com.jalritec.mature.adapter.MatchesAdapter;

public class MessageFragment extends com.match.message.fragment.MessageFragment {

    /**
     * 获取匹配适配器
     *
     * @param context 上下文
     */
    @Override
    protected GeneralRecyclerAdapter getMatchesAdapter(Context context) {
        return new MatchesAdapter(context);
    }

    /**
     * 获取对象用户类
     */
    @Override
    protected Class getObjectUserClass() {
        return ObjectUserInfo.class;
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // The presenter gets false before super.loadData, so the setting is in place when base
        // loading begins.
        mPresenter.nearByStatusBar(false);
        super.loadData();
    }
}
