package com.match.library.manager;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * 事件总线: subscribers receive events through their public onEventMainThread(event) methods.
 */
public class EventBusManager {
    private static final EventBusManager instance = new EventBusManager();

    public static EventBusManager Instance() {
        return instance;
    }

    /**
     * Registers the object once, and only when it has a subscriber method.
     */
    public void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                bus.register(subscriber);
                return;
            }
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
