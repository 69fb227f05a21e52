/*
 * Shows each QuestionInfo as a single line of text in the platform's simple list row.
 */
package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalritec.mature.entity.QuestionInfo;

import java.util.List;

/**
 * 问题列表: one row per question, showing its text.
 */
public class QuestionAdapter extends ArrayAdapter<QuestionInfo> {

    public QuestionAdapter(Context context, List<QuestionInfo> questionInfos) {
        super(context, android.R.layout.simple_list_item_1, questionInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses a simple_list_item_1 row, which is a plain TextView,
        // so the cast holds.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the default toString text with the question's content.
        view.setText(getItem(position).getContent());
        return view;
    }
}
