package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy.eventbus library (not served by any registry): only what this app
 * calls, each handed on to the default bus of de.greenrobot:eventbus, whose subscribers' onEvent
 * methods run on the posting thread.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
