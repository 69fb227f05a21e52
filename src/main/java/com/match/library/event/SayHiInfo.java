package com.match.library.event;

/**
 * 打招呼: the user greeted this user.
 */
public class SayHiInfo {
    private final String userId;

    public SayHiInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
