package com.draletro.core.eventsystem;

public class EventBus2 {
    private static volatile com.draletro.core.eventsystem.EventBus2 instance;
    public static com.draletro.core.eventsystem.EventBus2 getInstance() { if (instance == null) { synchronized (EventBus2.class) { if (instance == null) instance = new EventBus2(); } } return instance; }
    public void post(com.draletro.core.eventsystem.ResumeEvent a0) {}
    public void post(com.draletro.core.eventsystem.StatsChangedEvent a0) {}
    public void post(com.draletro.core.eventsystem.SurfaceCreatedEvent a0) {}
    public void post(java.lang.Object a0) {}
    public void register(java.lang.Object a0, com.draletro.adapter.xrtc.full.VRtcFullPresenter a1) {}
    public static void release() {}
    public void unregister(java.lang.Object a0, com.draletro.adapter.xrtc.full.VRtcFullPresenter a1) {}
}
