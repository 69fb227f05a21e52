/*
 * A profile question with the user's answer, made Parcelable to pass between screens. Only the
 * answer can change after construction, through setAnswer. The id has no getter and travels only
 * through the parcel.
 */
package com.jalritec.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问题: a profile question and the user's answer to it.
 */
public class QuestionInfo implements Parcelable {
    private String id;
    private String content;
    private String remark;
    private String answer;

    public QuestionInfo(String id, String content, String remark, String answer) {
        this.id = id;
        this.content = content;
        this.remark = remark;
        this.answer = answer;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in constructor order: id, content, remark, answer.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(remark);
        dest.writeString(answer);
    }

    public static final Creator<QuestionInfo> CREATOR = new Creator<QuestionInfo>() {
        @Override
        public QuestionInfo createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the four reads map onto id, content,
            // remark and answer as written. A reorder on either side would swap fields without any
            // error.
            return new QuestionInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public QuestionInfo[] newArray(int size) {
            return new QuestionInfo[size];
        }
    };
}
