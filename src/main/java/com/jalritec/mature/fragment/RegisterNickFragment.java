/*
 * Registration step that collects a nickname, keeps a length counter and the activity's submit
 * button in step with the text, and checks the name with the server before submitting. initViews
 * prefills the field from basicInfo, attaches the listeners and then calls loadData; after that
 * each edit goes through onTextChanged. startNetworkCheck validates locally through getMessage and
 * then asks SignPresenter to check the name. findDataCallBack submits through the register
 * activity only when the server answers with the data "true".
 */
package com.jalritec.mature.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.match.library.entity.BasicInfo;
import com.match.library.entity.Result;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.UIHelper;
import com.match.sign.fragment.BaseRegisterFragment;
import com.match.sign.presenter.SignPresenter;
import com.jalritec.mature.R;

/**
 * 注册
 */
@Route(path = "/app/RegisterNickFragment")
public class RegisterNickFragment extends BaseRegisterFragment<IBaseView, SignPresenter> implements IBaseView, TextWatcher, TextView.OnEditorActionListener {

    /**
     * maxLengthTv shows the "current/max" counter and hintTv shows the validation message written
     * by getMessage.
     */
    private TextView maxLengthTv, hintTv;
    private EditText contentEt;
    //最小6位字符
    private int minLength = 6;
    //最大20位字符
    private int maxLength = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_nick, container, false);
    }

    @Override
    protected void initViews(View fragmentView) {
        super.initViews(fragmentView);
        maxLengthTv = fragmentView.findViewById(R.id.fragment_register_max_length_tv);
        contentEt = fragmentView.findViewById(R.id.fragment_register_content_et);
        hintTv = fragmentView.findViewById(R.id.fragment_register_hint_tv);
        // The text is set before initListener runs, so the TextWatcher does not fire for the
        // prefilled name; loadData below updates the counter and the submit button for it instead.
        contentEt.setText(basicInfo.getNickName());
        hintTv.setText(null);
        initListener();
        loadData();
    }

    @Override
    protected void loadData() {
        // Unlike onTextChanged, this measures the untrimmed text, and it also shows the hint when
        // a prefilled name is non-empty but shorter than minLength.
        String nickName = contentEt.getText().toString();
        int length = nickName.length();
        String lengOfTips = "<font color='#%1'>%2</font>";
        String color = "#ff0000";
        if (length >= minLength) {
            color = "#008000";
        }
        // The template already carries the '#', so the colour's own '#' is stripped; for a
        // 4-character name this yields <font color='#ff0000'>4</font>/20.
        lengOfTips = lengOfTips.replace("%1", color.replace("#", ""));
        lengOfTips = lengOfTips.replace("%2", String.valueOf(length));
        lengOfTips = lengOfTips + "/" + maxLength;
        maxLengthTv.setText(Html.fromHtml(lengOfTips));
        boolean enable = false;
        // Submit is enabled only for lengths 6 to 20 inclusive; at 21 or more the counter takes
        // the colour used for a long-enough name, but the button stays disabled.
        if (length >= minLength && length <= maxLength) {
            enable = true;
        }
        getRegisterActivity().setSubmitViewEnable(enable);
        if (length > 0 && length < minLength) {
            getMessage();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard is requested here, after the view has been created and contentEt has been
        // found in initViews.
        UIHelper.showKeyBoard(contentEt);
    }

    @Override
    protected void initListener() {
        contentEt.setOnEditorActionListener(this);
        contentEt.addTextChangedListener(this);
    }

    /**
     * Returns null when the trimmed name is non-empty and at least minLength long, and otherwise
     * the matching error text; the result is written to hintTv either way, so a null clears an
     * earlier hint.
     */
    @Override
    public String getMessage() {
        String message = null;
        //验证昵称
        String name = contentEt.getText().toString().trim();
        //姓名不能为空
        if (StringUtils.isEmpty(name)) {
            message = UIHelper.getString(R.string.name_not_null);
        }
        //姓名最低6位字符
        else if (name.length() < minLength) {
            message = UIHelper.getString(R.string.name_length_error);
        }
        hintTv.setText(message);
        return message;
    }

    @Override
    public BasicInfo getBasicInfo() {
        // The name is trimmed so that surrounding spaces are not stored in the shared basicInfo.
        String nickName = contentEt.getText().toString().trim();
        basicInfo.setNickName(nickName);
        return basicInfo;
    }

    @Override
    public boolean isNetworkCheck() {
        return true;
    }

    @Override
    public void startNetworkCheck() {
        // getMessage runs first so that its error text appears in hintTv; a non-empty message
        // stops the flow before any request is made.
        String message = getMessage();
        String nickName = contentEt.getText().toString().trim();
        if (!StringUtils.isEmpty(message)) {
            return;
        }
        // The server's answer to this request arrives in findDataCallBack.
        mPresenter.checkName(nickName, true);
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // Submission needs a successful result with code 200 and data equal to the string "true";
        // any other data shows the name-taken toast, and a failed result is handed to showToast
        // together with the network-failure string.
        if (result.isSuccess() && result.getCode() == 200) {
            if ("true".equals(result.getData())) {
                getRegisterActivity().submitData();
            } else {
                UIHelper.showToast(R.string.name_has_been_used);
            }
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit clears the previous hint; the counter and button logic matches loadData, but
        // here it measures the trimmed text.
        hintTv.setText(null);
        String nickName = charSequence.toString().trim();
        int length = nickName.length();
        String lengOfTips = "<font color='#%1'>%2</font>";
        String color = "#ff0000";
        if (length >= minLength) {
            color = "#008000";
        }
        lengOfTips = lengOfTips.replace("%1", color.replace("#", ""));
        lengOfTips = lengOfTips.replace("%2", String.valueOf(length));
        lengOfTips = lengOfTips + "/" + maxLength;
        maxLengthTv.setText(Html.fromHtml(lengOfTips));
        boolean enable = false;
        if (length >= minLength && length <= maxLength) {
            enable = true;
        }
        getRegisterActivity().setSubmitViewEnable(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard clicks the activity's submit view, so it follows the same path as a
        // tap; returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            getRegisterActivity().submitPerformClick();
        }
        return false;
    }
}
