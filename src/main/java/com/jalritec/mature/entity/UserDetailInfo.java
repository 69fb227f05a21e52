/*
 * Holds one user's detail: base info, the say-hi state, and lists of album photos, question
 * answers, profile entries and contacts. The lists have no setters, so a list that is never filled
 * stays null, and callers must check for it.
 */
package com.jalritec.mature.entity;

import com.match.library.entity.AlbumInfo;
import com.match.library.entity.ProfileContactInfo;

import java.util.ArrayList;

/**
 * 用户详情: a user with photos, answers, profile entries and contacts.
 */
public class UserDetailInfo {
    private AppUserInfo baseInfo;
    private boolean sayHi;
    private ArrayList<AlbumInfo> albumInfos;
    private ArrayList<QuestionInfo> questionInfos;
    private ArrayList<ProfileDetailInfo> profileDetailInfos;
    private ArrayList<ProfileContactInfo> contactDetailList;

    public AppUserInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * sayHi is the only field with a setter, so it is the one value code here can change after the
     * detail arrives.
     */
    public boolean isSayHi() {
        return sayHi;
    }

    public void setSayHi(boolean sayHi) {
        this.sayHi = sayHi;
    }

    public ArrayList<AlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    public ArrayList<QuestionInfo> getQuestionInfos() {
        return questionInfos;
    }

    public ArrayList<ProfileDetailInfo> getProfileDetailInfos() {
        return profileDetailInfos;
    }

    public ArrayList<ProfileContactInfo> getContactDetailList() {
        return contactDetailList;
    }
}
