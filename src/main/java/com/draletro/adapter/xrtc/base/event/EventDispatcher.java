package com.draletro.adapter.xrtc.base.event;

public class EventDispatcher {
    public void dispatch(int a0, java.lang.Object a1, java.lang.Object a2) {}
    private static volatile com.draletro.adapter.xrtc.base.event.EventDispatcher instance;
    public static com.draletro.adapter.xrtc.base.event.EventDispatcher getInstance() { if (instance == null) { synchronized (EventDispatcher.class) { if (instance == null) instance = new EventDispatcher(); } } return instance; }
    public void register(com.draletro.play.binding.video.VideoCallback a0) {}
    public void register(com.draletro.play.binding.video.VideoControl a0) {}
    public void register(com.draletro.play.binding.video.VideoDecodeParams a0) {}
    public void unregister(com.draletro.play.binding.video.VideoCallback a0) {}
    public void unregister(com.draletro.play.binding.video.VideoControl a0) {}
    public void unregister(com.draletro.play.binding.video.VideoDecodeParams a0) {}
}
