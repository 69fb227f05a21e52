/*
 * A one-field text editor registered at "/app/EditDataActivity", whose hint, title, starting text
 * and length bounds come from the launching intent. initViews reads the extras and applies a
 * length filter. initListener then fills the field, which fires the watcher, so the counter and
 * confirm button match the starting text. Confirm returns the trimmed text with RESULT_OK.
 * findDataCallBack handles a presenter result by posting the Me tab and closing.
 */
package com.jalritec.mature.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.MainTabType;
import com.match.library.entity.Result;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.UIHelper;
import com.jalritec.mature.R;
import com.jalritec.mature.presenter.UserPresenter;

@Route(path = "/app/EditDataActivity")
public class EditDataActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView, TextWatcher {
    private View confirmView;
    private EditText contentEt;
    private TextView minLengthTv;
    private String content;
    private int minLength;
    private int maxLength;
    private String title;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_data);
        return true;
    }

    @Override
    protected void initViews() {
        String hint = getIntent().getStringExtra("hint");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        TextView tvTitle = findViewById(R.id.header_layout_content_tv);
        contentEt = findViewById(R.id.activity_edit_data_content_et);
        confirmView = findViewById(R.id.activity_edit_data_confirm_bt);
        minLengthTv = findViewById(R.id.activity_edit_data_min_length_tv);
        // The bounds default to 1 and 500 when the caller passes none. The LengthFilter stops
        // typing past maxLength, and a field of 20 characters or fewer is made single-line.
        minLength = getIntent().getIntExtra("minLength", 1);
        maxLength = getIntent().getIntExtra("maxLength", 500);
        contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEt.setSingleLine(maxLength <= 20);
        UIHelper.showKeyBoard(contentEt);
        contentEt.setHint(hint);
        tvTitle.setText(title);
    }

    @Override
    protected void initListener() {
        confirmView.setOnClickListener(new ClickListener());
        contentEt.addTextChangedListener(this);
        // Setting the text after registering the watcher runs onTextChanged once. The confirm
        // button therefore starts enabled only if the starting text fits the bounds; null or empty
        // text with minLength 1 leaves it disabled.
        contentEt.setText(content);
        int length = contentEt.getText().toString().length();
        contentEt.setSelection(length);
    }

    @Override
    protected void onDelayClick(View delayClickView) {
        if (delayClickView.getId() == R.id.activity_edit_data_confirm_bt) {
            // The button state already requires a trimmed length within bounds. This empty check
            // matters when the caller passes minLength 0, since an empty field then keeps the
            // button enabled.
            String strContent = contentEt.getText().toString().trim();
            if (StringUtils.isEmpty(strContent)) {
                UIHelper.showToast(R.string.not_submit_content);
            } else {
                // The text goes back with RESULT_OK, under "nickName" when the title equals the
                // name label, else under "content".
                Intent intent = new Intent();
                intent.putExtra(UIHelper.getString(R.string.lab_name).equals(title) ? "nickName" : "content", strContent);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.toString().trim().length();
        String color = "<font color='" + (length >= minLength ? "#008000" : "#ff0000") + "'>" + length + "</font>";
        minLengthTv.setText(Html.fromHtml(color + "/" + maxLength));
        // The counter colour and the button both use the trimmed length. For example, with
        // minLength 2 and the default max, "a  " trims to 1 character, showing a red 1/500 and a
        // disabled button.
        boolean ok = length >= minLength && length <= maxLength;
        confirmView.setEnabled(ok);
    }


    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Success needs both isSuccess and code 200; any other result shows a toast built from the
        // result and the network-failure string.
        if (result.isSuccess() && result.getCode() == 200) {
            MainTabType[] mainTabTypes = {MainTabType.Me};
            EventBusManager.Instance().post(mainTabTypes);
            UIHelper.showToast(R.string.lab_success);
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
