/*
 * Carries the user's preference, which also serves as the search condition;
 * UserModel.updatePreference sends the whole object as the request body. Because it is
 * Serializable, it can travel as an Intent or Bundle extra. Most values are dictionary ids joined
 * with commas, so a height choice of ids 3 and 4 reads "3,4".
 */
package com.jalritec.mature.entity;

import java.io.Serializable;

/**
 * 偏好: whom the user wants to see; also the search condition. Each value holds dictionary ids
 * joined with ",".
 */
public class PreferenceInfo implements Serializable {
    private String gender;
    private String contactsGender;
    private String ageRange;
    private String distanceType;
    /**
     * This is a Boolean, not a boolean, so null is a third state beside true and false.
     */
    private Boolean vipFlag;
    private String zodiac;
    private String height;
    private String drinking;
    private String smoking;
    /**
     * Latitude and longitude have setters but no getters, so in this class they are only written
     * and go out with the object.
     */
    private String latitude;
    private String longitude;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContactsGender() {
        return contactsGender;
    }

    public void setContactsGender(String contactsGender) {
        this.contactsGender = contactsGender;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public Boolean getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(Boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
