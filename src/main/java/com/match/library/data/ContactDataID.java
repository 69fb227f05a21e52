/*
 * Lists the contact kinds a profile can carry, each paired with the fixed int id that identifies
 * it.
 */
package com.match.library.data;

/**
 * 联系方式类型
 */
public enum ContactDataID {
    ConfigConnectTypeLine(1),
    ConfigConnectTypeFacebook(2),
    ConfigConnectTypeWhatsapp(3),
    ConfigConnectTypeInstagram(4);

    private final int id;

    ContactDataID(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
