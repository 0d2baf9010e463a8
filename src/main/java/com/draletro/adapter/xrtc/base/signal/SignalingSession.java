package com.draletro.adapter.xrtc.base.signal;

public class SignalingSession {
    public SignalingSession() {}
    public SignalingSession(boolean a0, com.draletro.adapter.xrtc.base.signal.SignalingEvents a1) {}
    private java.lang.String handleIdValue;
    public void connect(java.net.URI a0) {}
    public void disconnect() {}
    public java.lang.String getHandleId() { return handleIdValue; }
    public void sendAnswer(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void sendIceCandidate(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3) {}
    public void sendOffer(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
}
