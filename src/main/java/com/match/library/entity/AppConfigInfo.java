package com.match.library.entity;

/**
 * 应用配置: what the server turns on for the app.
 */
public class AppConfigInfo {
    private boolean contactFlag;
    private boolean signSwitchFlag;

    /**
     * users may show their contacts
     */
    public boolean isContactFlag() {
        return contactFlag;
    }

    /**
     * the daily sign-in reward and free minutes are offered
     */
    public boolean isSignSwitchFlag() {
        return signSwitchFlag;
    }
}
