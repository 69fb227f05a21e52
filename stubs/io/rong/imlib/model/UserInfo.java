/*
 * Stand-in for the RongCloud IM library (not served): who a conversation is with.
 */
package io.rong.imlib.model;

/**
 * Keeps the portrait as a String, where RongCloud's UserInfo uses android.net.Uri.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final String portraitUri;
    private final int gender;

    public UserInfo(String userId, String name, String portraitUri, int gender) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public int getGender() {
        return gender;
    }
}
