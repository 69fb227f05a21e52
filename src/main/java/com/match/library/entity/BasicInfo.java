package com.match.library.entity;

/**
 * 注册信息: what the sign-up steps fill in.
 */
public class BasicInfo extends BaseUserInfo {
    private int identityType;

    public int getIdentityType() {
        return identityType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
