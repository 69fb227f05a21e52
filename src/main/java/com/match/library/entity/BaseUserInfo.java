/*
 * Holds the profile fields shared by every kind of user, on top of the coordinates inherited from
 * LocationInfo. AppUserManager stores instances as Gson JSON and reads them back the same way, so
 * the field names here double as the stored JSON keys.
 */
package com.match.library.entity;

/**
 * 用户基本信息
 */
public class BaseUserInfo extends LocationInfo {
    private String userId;
    /**
     * Protected so that BasicInfo can set it during sign-up; this class gives it no setter.
     */
    protected String nickName;
    private String avatar;
    private int gender;
    private boolean vipFlag;
    private int state;
    private String countryName;
    private String stateName;
    private String cityName;
    private String birthday;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getState() {
        return state;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * yyyy-MM-dd
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 头像裁剪地址: the avatar at the given width, or null without an avatar
     */
    public String getCropUrl(int size) {
        // Returns null when there is no avatar instead of building an address from it. For
        // example, "a.jpg" with size 120 gives "a.jpg?size=120".
        return avatar == null ? null : avatar + "?size=" + size;
    }
}
