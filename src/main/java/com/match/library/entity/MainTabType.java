package com.match.library.entity;

/**
 * 主页标签: the tabs of the main screen; an event carrying them refreshes those tabs (All: every
 * tab). The value carries what the refresh is about, such as a user id.
 */
public enum MainTabType {
    All, Card, Search, Message, Contacts, Me;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
