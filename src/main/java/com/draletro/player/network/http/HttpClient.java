package com.draletro.player.network.http;

public class HttpClient {
    private java.lang.Object interceptorValue;
    private java.lang.Object listenerValue;
    public void cancel() {}
    public java.lang.Object post(java.lang.String a0, java.lang.String a1) { return null; }
    public okhttp3.Response postForm(java.lang.String a0, java.util.Map<java.lang.String, java.lang.String> a1) { return null; }
    public java.lang.Object setInterceptor(java.lang.Object a0) { this.interceptorValue = a0; return null; }
    public java.lang.Object setListener(java.lang.Object a0) { this.listenerValue = a0; return null; }
}
