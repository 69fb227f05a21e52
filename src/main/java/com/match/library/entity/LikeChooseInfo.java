/*
 * Records one like-or-nope choice on a user, together with the details shown for that user. The
 * user and the choice are fixed at construction, and the display fields are set afterwards through
 * setters. The class is Serializable so the whole record can be passed along in one piece.
 */
package com.match.library.entity;

import java.io.Serializable;

/**
 * 喜欢选择: a like or nope of a user.
 */
public class LikeChooseInfo implements Serializable {
    private final String userId;
    private final boolean like;
    private String nickName;
    private String avatarUrl;
    private boolean vipFlag;
    private int gender;

    public LikeChooseInfo(String userId, boolean like) {
        this.userId = userId;
        this.like = like;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
