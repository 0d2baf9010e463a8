package com.draletro.adapter.websocket.impl;

public class WebSocketImpl {
    private com.draletro.play.preferences.PlayPreferences contextValue;
    private java.lang.Object listenerValue;
    public void connect() {}
    public java.lang.Object disconnect() { return null; }
    public java.lang.Object release() { return null; }
    public java.lang.Object send(byte[] a0) { return null; }
    public void setContext(com.draletro.play.preferences.PlayPreferences a0) { this.contextValue = a0; }
    public java.lang.Object setListener(java.lang.Object a0) { this.listenerValue = a0; return null; }
    public void setRenders(com.limelight.lightstream.av.video.a a0, com.limelight.lightstream.av.audio.b a1) {}
}
