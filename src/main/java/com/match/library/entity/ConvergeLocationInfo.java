package com.match.library.entity;

/**
 * 双方位置: the signed-in user and the user shown, for the map of both.
 */
public class ConvergeLocationInfo {
    private final BaseUserInfo myUser;
    private final BaseUserInfo objUser;

    public ConvergeLocationInfo(BaseUserInfo myUser, BaseUserInfo objUser) {
        this.myUser = myUser;
        this.objUser = objUser;
    }

    public BaseUserInfo getMyUser() {
        return myUser;
    }

    public BaseUserInfo getObjUser() {
        return objUser;
    }
}
