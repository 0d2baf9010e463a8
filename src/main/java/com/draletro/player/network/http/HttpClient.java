package com.draletro.player.network.http;

public class HttpClient {
    private com.draletro.play.utils.StepEventListener eventListenerValue;
    private java.lang.Object interceptorValue;
    private java.lang.Object listenerValue;
    public void cancel() {}
    public java.lang.String post(java.lang.String a0, java.lang.String a1) throws java.io.IOException { return null; }
    public okhttp3.Response postForm(java.lang.String a0, java.util.Map<java.lang.String, java.lang.String> a1) { return null; }
    public java.lang.Object setEventListener(com.draletro.play.utils.StepEventListener a0) { this.eventListenerValue = a0; return null; }
    public java.lang.Object setInterceptor(java.lang.Object a0) { this.interceptorValue = a0; return null; }
    public java.lang.Object setListener(java.lang.Object a0) { this.listenerValue = a0; return null; }
}
