package com.match.library.entity;

/**
 * 升级入口: the upgrade screen's page and the event recorded when the user upgrades from there.
 */
public class PlayEventNameIndex {
    private final int index;
    private final String eventName;

    public PlayEventNameIndex(int index, String eventName) {
        this.index = index;
        this.eventName = eventName;
    }

    public int getIndex() {
        return index;
    }

    public String getEventName() {
        return eventName;
    }
}
