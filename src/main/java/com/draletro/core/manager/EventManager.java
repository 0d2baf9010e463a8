package com.draletro.core.manager;

public class EventManager {
    public void dispatchEvent(int a0) {}
    public static com.draletro.core.manager.EventManager getInstance() { return null; }
    public void onInputEvent(int a0) {}
}
