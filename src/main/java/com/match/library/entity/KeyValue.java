package com.match.library.entity;

/**
 * 字典: value holds the rows as JSON, [[shown text, id, optional extra], ...].
 */
public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
