/*
 * Numbers the dictionary types; the only one, detail, is 1.
 */
package com.jalritec.mature.data;

/**
 * 字典类型
 */
public enum AppTypeID {
    SDItemTYPE_DETAIL(1);

    private final int type;

    AppTypeID(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
