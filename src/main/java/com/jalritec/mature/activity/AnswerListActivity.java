/*
 * Shows the question list passed in the intent's "questionInfos" extra and hands the tapped
 * question back to the caller. initViews binds the list through QuestionAdapter, and initListener
 * then attaches the click listener, so the list view must already be found. A tapped item is
 * returned as the "questionInfo" extra with RESULT_OK, and the screen closes.
 */
package com.jalritec.mature.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.match.library.activity.BaseActivity;
import com.jalritec.mature.R;
import com.jalritec.mature.adapter.QuestionAdapter;
import com.jalritec.mature.entity.QuestionInfo;

import java.util.ArrayList;

public class AnswerListActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_list);
        return true;
    }

    @Override
    protected void initViews() {
        ArrayList<QuestionInfo> questionInfos = getIntent().getParcelableArrayListExtra("questionInfos");
        QuestionAdapter adapter = new QuestionAdapter(this, questionInfos);
        listView = findViewById(R.id.activity_answer_list_view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new ClickItemListener());
    }

    @Override
    public void onDelayItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionInfo questionInfo = (QuestionInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, EditAnswerActivity.class);
        intent.putExtra("questionInfo", questionInfo);
        // EditAnswerActivity reads this extra in onActivityResult; the Intent's target class plays
        // no part in delivering a result.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDelayClick(View delayClickView) {
    }
}
