/*
 * Lets the user write an answer to one profile question and save it through UserPresenter.
 * initViews reads the question list, the isPerfect flag and an optional preselected question from
 * the intent. initQuestionView then picks a question when none was given. initListener runs after
 * that, since it fills the text box from the chosen question. The list button opens
 * AnswerListActivity, and the question it returns replaces the current one. A successful save
 * posts the tabs to refresh on the event bus and closes the screen.
 */
package com.jalritec.mature.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.MainTabType;
import com.match.library.entity.Result;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.StringUtils;
import com.match.library.utils.UIHelper;
import com.jalritec.mature.R;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.presenter.UserPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EditAnswerActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView, TextWatcher {
    private View listView;
    private View rightView;
    private TextView titleTv;
    private TextView minLengthTv;
    private EditText contentEt;
    private int minLength = 10;
    private int maxLength = 200;
    private ArrayList<QuestionInfo> questionInfos;
    private QuestionInfo questionInfo;
    /**
     * When true, the title is centred, the back key is ignored, and Card joins Me in the tabs
     * posted after a save.
     */
    private boolean isPerfect;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_answer);
        return true;
    }

    @Override
    protected void initViews() {
        questionInfos = getIntent().getParcelableArrayListExtra("questionInfos");
        isPerfect = getIntent().getBooleanExtra("isPerfect", false);
        questionInfo = getIntent().getParcelableExtra("questionInfo");
        minLengthTv = findViewById(R.id.activity_edit_answer_min_length_tv);
        rightView = findViewById(R.id.header_layout_right_operate_view);
        contentEt = findViewById(R.id.activity_edit_answer_content_et);
        listView = findViewById(R.id.activity_edit_answer_list_view);
        titleTv = findViewById(R.id.activity_edit_answer_title_tv);
        TextView tvTitle = findViewById(R.id.header_layout_content_tv);
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) tvTitle.getLayoutParams();
        if (isPerfect) {
            lp.gravity = Gravity.CENTER;
        }
        isShowBackBut = !isPerfect;
        UIHelper.showKeyBoard(contentEt);
        tvTitle.setText(R.string.lab_write_answer);
        initQuestionView();
    }

    private void initQuestionView() {
        // A question is chosen only when the intent gave none: a random unanswered one if any
        // exist, else a random one from the whole list. For example, with 5 questions of which 2
        // are unanswered, nextInt(2) picks one of those two. An empty list makes nextInt(0) throw,
        // so at least one question must be passed.
        if (questionInfo == null && questionInfos != null) {
            List<QuestionInfo> questionInfoList = filterQuestionInfos(questionInfos, true);
            if (questionInfoList.size() > 0) {
                questionInfo = questionInfoList.get(new Random().nextInt(questionInfoList.size()));
            } else {
                int random = new Random().nextInt(questionInfos.size());
                questionInfo = questionInfos.get(random);
            }
        }
        contentEt.setHint(questionInfo.getRemark());
        titleTv.setText(questionInfo.getContent());
    }

    /**
     * With isEmpty true it keeps the questions whose answer StringUtils.isEmpty reports as empty;
     * with false it keeps the answered ones. A null list gives an empty list rather than null.
     */
    private ArrayList<QuestionInfo> filterQuestionInfos(List<QuestionInfo> questionInfos, boolean isEmpty) {
        ArrayList<QuestionInfo> list = new ArrayList<>();
        if (questionInfos != null) {
            for (QuestionInfo questionInfo : questionInfos) {
                String answer = questionInfo.getAnswer();
                if (isEmpty) {//仅返回未填写的问题
                    if (StringUtils.isEmpty(answer)) {
                        list.add(questionInfo);
                    }
                } else {
                    if (!StringUtils.isEmpty(answer)) {
                        list.add(questionInfo);
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void initListener() {
        listView.setOnClickListener(new ClickListener());
        rightView.setOnClickListener(new ClickListener());
        contentEt.addTextChangedListener(this);
        // Setting the text after adding the watcher runs onTextChanged once, so the counter shows
        // the starting length; the cursor is then moved to the end.
        contentEt.setText(questionInfo.getAnswer());
        int length = contentEt.getText().toString().length();
        contentEt.setSelection(length);
    }

    @Override
    protected void onDelayClick(View delayClickView) {
        if (delayClickView.getId() == R.id.header_layout_right_operate_view) {
            //发送用户问题答案
            String content = contentEt.getText().toString();
            // An empty answer skips the check and is saved, which clears the answer. Otherwise the
            // untrimmed length must be 10 to 200, so 5 characters shows the error toast and
            // nothing is sent.
            if(content.length()>0) {
                if (content.length() < minLength || content.length() > maxLength) {
                    UIHelper.showToast(R.string.answer_length_error);
                    return;
                }
            }
            questionInfo.setAnswer(content);
            mPresenter.updateQuestionInfo(questionInfo, true);
        } else if (delayClickView.getId() == R.id.activity_edit_answer_list_view) {
            //问题列表
            Intent intent = new Intent(this, AnswerListActivity.class);
            intent.putParcelableArrayListExtra("questionInfos", questionInfos);
            // 20023 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 20023);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 20023 && resultCode == Activity.RESULT_OK) {
            questionInfo = data.getParcelableExtra("questionInfo");
            contentEt.setHint(questionInfo.getRemark());
            contentEt.setText(questionInfo.getAnswer());
            // questionInfo is now set, so initQuestionView picks nothing and only refreshes the
            // hint and title; setText above also reruns the counter.
            initQuestionView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // A save counts as done only when isSuccess holds and the code is 200.
        if (result.isSuccess() && result.getCode() == 200) {
            MainTabType[] mainTabTypes = getMainTabTypes();
            EventBusManager.Instance().post(mainTabTypes);
            UIHelper.showToast(R.string.lab_success);
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    private MainTabType[] getMainTabTypes() {
        List<MainTabType> tabs = new ArrayList<>();
        // Me is always posted; Card is added ahead of it only when isPerfect.
        if (isPerfect) {
            tabs.add(MainTabType.Card);
        }
        tabs.add(MainTabType.Me);
        return tabs.toArray(new MainTabType[0]);
    }

    @Override
    public void onBackPressed() {
        if (isPerfect) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter uses the trimmed length, unlike the untrimmed submit check. For example, 7
        // characters show a red 7/200, and 10 or more show a green count.
        int length = s.toString().trim().length();
        String color = "<font color='" + (length >= minLength ? "#008000" : "#ff0000") + "'>" + length + "</font>";
        minLengthTv.setText(Html.fromHtml(color + "/" + maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
