/*
 * Describes one row of a profile display: a string-resource title, the dictionary id its value
 * belongs to, and either a text value or an icon resource.
 */
package com.match.library.entity;

/**
 * 资料显示项: a profile entry to show, with its title, dictionary, icon and value.
 */
public class UserProInfo {
    private final int titleResId;
    private final int dataID;
    private int paramIconResId;
    private String value;

    public UserProInfo(int titleResId, int dataID) {
        this.titleResId = titleResId;
        this.dataID = dataID;
    }

    public UserProInfo(int titleResId, int dataID, String value) {
        // The other constructors chain here, so the title and dictionary id are always set. The
        // icon stays 0 and the value stays null unless a constructor or setValue supplies them.
        this(titleResId, dataID);
        this.value = value;
    }

    public UserProInfo(int titleResId, int dataID, int paramIconResId) {
        this(titleResId, dataID);
        this.paramIconResId = paramIconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDataID() {
        return dataID;
    }

    public int getParamIconResId() {
        return paramIconResId;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns this so that the call can be chained while the row is built.
     */
    public UserProInfo setValue(String value) {
        this.value = value;
        return this;
    }
}
