/*
 * Lets the user pick a greeting for "appUserInfo" and sends it. The greetings resource becomes
 * radio buttons with ids 1 to n, and one is checked at start from "position". The chosen text is
 * sent to the server with the tag set to the greeting, and only after success is the same text
 * sent as an IM message and a SayHiInfo event posted. If "isSayHi" is set, a dialog offering the
 * chat opens over the screen at start.
 */
package com.jalritec.mature.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.Result;
import com.match.library.event.SayHiInfo;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;
import com.jalritec.mature.R;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.view.SayHiCommunicationDialog;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

/**
 * 打招呼: one of the greetings ("position" chooses the first one offered) goes to "appUserInfo";
 * sent, it starts the conversation with that user. A user already greeted ("isSayHi") is offered
 * the chat.
 */
public class SayHiActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    private AppUserInfo userInfo;
    private RadioGroup greetingsRg;
    private View sendView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_say_hi);
        return true;
    }

    @Override
    protected void initViews() {
        // The extra is read without a null check, so every caller must pass "appUserInfo".
        userInfo = (AppUserInfo) getIntent().getSerializableExtra("appUserInfo");
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(getString(R.string.lab_say_hi_to, userInfo.getNickName()));
        sendView = findViewById(R.id.header_layout_right_operate_view);
        greetingsRg = findViewById(R.id.activity_say_hi_greetings_rg);
        String[] greetings = getResources().getStringArray(R.array.say_hi_greetings);
        for (int i = 0; i < greetings.length; i++) {
            RadioButton greetingRb = new RadioButton(this);
            // The ids start at 1 so that they line up with the check below, which adds 1 to the
            // index.
            greetingRb.setId(i + 1);
            greetingRb.setText(greetings[i]);
            greetingsRg.addView(greetingRb);
        }
        // The position wraps around the greetings list: with 5 greetings, position 7 gives 7 % 5 =
        // 2, so id 3, the third greeting, is checked.
        greetingsRg.check(getIntent().getIntExtra("position", 0) % greetings.length + 1);
        // a user already greeted is offered the chat instead
        if (getIntent().getBooleanExtra("isSayHi", false)) {
            SayHiCommunicationDialog dialog = new SayHiCommunicationDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("appUserInfo", userInfo);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "sayHiCommunicationDialog");
        }
    }

    @Override
    protected void initListener() {
        sendView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // The check at startup leaves one button selected, and its text is taken as the greeting.
        String greeting = ((RadioButton) greetingsRg.findViewById(greetingsRg.getCheckedRadioButtonId())).getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("targetID", userInfo.getUserId());
        params.put("content", greeting);
        // The greeting is passed as the request's extra, so the callback gets the very text that
        // was sent.
        mPresenter.request("sayHi", params, greeting, true);
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object greeting) {
        if (result.isSuccess() && result.getCode() == 200) {
            // The IM message goes out only after the server accepts the greeting, and carries the
            // same text.
            RongIM.getInstance().sendMessage(userInfo.getUserId(), new TextMessage((String) greeting));
            // Posting the user's id lets other screens see that this user has now been greeted.
            EventBusManager.Instance().post(new SayHiInfo(userInfo.getUserId()));
            UIHelper.showToast(R.string.lab_success);
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
