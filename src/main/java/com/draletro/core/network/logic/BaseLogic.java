package com.draletro.core.network.logic;

public class BaseLogic {
    public void addListener(com.draletro.core.network.NetworkManager a0) {}
    public void addListener(com.draletro.core.network.NotifyListener a0) {}
    public void disconnect() {}
    public boolean getState() { return false; }
    public void getType() {}
    public void init() {}
    public void pause() {}
    public void release() {}
    public void removeListener(com.draletro.core.network.NetworkManager a0) {}
    public void removeListener(com.draletro.core.network.NotifyListener a0) {}
    public void setCallback(com.draletro.core.network.ResponseCallback a0) {}
}
