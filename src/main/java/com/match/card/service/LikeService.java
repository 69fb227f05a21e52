/*
 * A started service that sends each like or nope to the server and stops itself when the reply
 * comes. onStartCommand sends the intent's "likeChooseInfo" extra and passes the startId as the
 * request's extra. findDataCallBack gets that id back, shows a match toast when a successful
 * reply's data has match true, then calls stopSelf with it. START_NOT_STICKY means a killed
 * service is not restarted to redo the work.
 */
package com.match.card.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.match.card.R;
import com.match.library.entity.Result;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;

/**
 * 喜欢服务: sends each like or nope ("likeChooseInfo") to the server; a like that the other user
 * returned is a match.
 */
public class LikeService extends Service implements IBaseView {
    private final BasePresenter<IBaseView> presenter = new BasePresenter<>();

    @Override
    public void onCreate() {
        super.onCreate();
        presenter.attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        presenter.request("likeChoose", intent.getSerializableExtra("likeChooseInfo"), startId, false);
        return START_NOT_STICKY;
    }

    @Override
    public FragmentActivity getMyActivity() {
        return null;
    }

    @Override
    public void findDataCallBack(Result result, Object startId) {
        // The data is parsed only after isSuccess and a 200 code, so a failed reply never reaches
        // the "match" lookup.
        if (result.isSuccess() && result.getCode() == 200 && JsonParser.parseString(result.getData()).getAsJsonObject().get("match").getAsBoolean()) {
            UIHelper.showToast(R.string.lab_match);
        }
        // stopSelf(int) stops the service only when this is the latest start. A reply to an
        // earlier choice therefore doesn't end the service while later choices are still waiting.
        stopSelf((int) startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
