package com.match.main.event;

/**
 * 推送令牌: the device's new push token, for the server.
 */
public class FcmTokenInfo {
    private final String token;

    public FcmTokenInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
