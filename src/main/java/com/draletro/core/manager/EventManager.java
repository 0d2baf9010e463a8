package com.draletro.core.manager;

public class EventManager {
    public void dispatchEvent(int a0) {}
    private static volatile com.draletro.core.manager.EventManager instance;
    public static com.draletro.core.manager.EventManager getInstance() { if (instance == null) { synchronized (EventManager.class) { if (instance == null) instance = new EventManager(); } } return instance; }
    public void onInputEvent(int a0) {}
}
