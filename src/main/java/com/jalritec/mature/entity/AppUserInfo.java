/*
 * Holds the server's user fields beyond the base info: a face flag, a card id and the user's
 * preference, which code can replace through setPreference.
 */
package com.jalritec.mature.entity;

import com.match.library.entity.BasicInfo;

/**
 * 用户信息: the app's user, as the server sends it.
 */
public class AppUserInfo extends BasicInfo {
    private boolean faceFlag;
    /**
     * This field has no setter, so code can read it but not change it.
     */
    private String cardId;
    private PreferenceInfo preference;

    public boolean getFaceFlag() {
        return faceFlag;
    }

    public void setFaceFlag(boolean faceFlag) {
        this.faceFlag = faceFlag;
    }

    public String getCardId() {
        return cardId;
    }

    public PreferenceInfo getPreference() {
        return preference;
    }

    public void setPreference(PreferenceInfo preference) {
        this.preference = preference;
    }
}
