package com.draletro.core.eventsystem;

import org.greenrobot.eventbus.EventBus;

/** The SDK's own event bus (separate from the app's default EventBus). */
public class EventBus2 {
    private static volatile EventBus2 instance;
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) instance = new EventBus2();
            }
        }
        return instance;
    }

    /** Registers the subscriber's @Subscribe methods; eventType names the event it listens for. */
    public void register(Class<?> eventType, Object subscriber) {
        if (!bus.isRegistered(subscriber)) bus.register(subscriber);
    }

    public void unregister(Class<?> eventType, Object subscriber) {
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public static void release() {
        synchronized (EventBus2.class) {
            instance = null;
        }
    }
}
