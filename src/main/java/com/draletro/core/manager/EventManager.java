package com.draletro.core.manager;

import android.os.SystemClock;

/** The user's last input sent to the cloud: its type (gamepad, keyboard, mouse, touch) and when. */
public class EventManager {
    private static volatile EventManager instance;
    private volatile int lastEventType;
    private volatile long lastEventTime;

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) instance = new EventManager();
            }
        }
        return instance;
    }

    public void dispatchEvent(int eventType) {
        lastEventType = eventType;
        lastEventTime = SystemClock.uptimeMillis();
    }

    /** The same as dispatchEvent (the player's name for it). */
    public void onInputEvent(int eventType) {
        dispatchEvent(eventType);
    }
}
