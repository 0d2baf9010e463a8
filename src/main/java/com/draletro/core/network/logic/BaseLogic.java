package com.draletro.core.network.logic;

public class BaseLogic {
    public void addListener(com.draletro.core.network.NetworkManager a0) {}
    public void addListener(java.lang.Object a0) {}
    public void disconnect() {}
    public int getState() { return (int) 0; }
    public void getType() {}
    public void init() {}
    public void pause() {}
    public void release() {}
    public void removeListener(com.draletro.core.network.NetworkManager a0) {}
    public void removeListener(java.lang.Object a0) {}
    public void send(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3, int a4) {}
    public void setCallback(java.lang.Object a0) {}
}
