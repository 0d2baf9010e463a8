package com.draletro.adapter.xrtc.base.event;

public class EventDispatcher {
    public void dispatch(int a0, java.lang.Object a1, java.lang.Object a2) {}
    public static com.draletro.adapter.xrtc.base.event.EventDispatcher getInstance() { return null; }
    public void register(com.draletro.play.binding.video.VideoCallback a0) {}
    public void register(com.draletro.play.binding.video.VideoControl a0) {}
    public void register(com.draletro.play.binding.video.VideoDecodeParams a0) {}
    public void unregister(com.draletro.play.binding.video.VideoCallback a0) {}
    public void unregister(com.draletro.play.binding.video.VideoControl a0) {}
    public void unregister(com.draletro.play.binding.video.VideoDecodeParams a0) {}
}
