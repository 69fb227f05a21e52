package com.match.library.mvp.view;

import androidx.fragment.app.FragmentActivity;

import com.match.library.entity.Result;

/**
 * 视图接口: what a presenter needs of the screen it serves.
 */
public interface IBaseView {
    FragmentActivity getMyActivity();

    /**
     * @param result the server's reply, carrying the request tag
     * @param extra  what the request was made for (for block and report, the target user id)
     */
    void findDataCallBack(Result result, Object extra);
}
