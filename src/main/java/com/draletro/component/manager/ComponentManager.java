package com.draletro.component.manager;

public class ComponentManager {
    private static volatile com.draletro.component.manager.ComponentManager instance;
    public static com.draletro.component.manager.ComponentManager getInstance() { if (instance == null) { synchronized (ComponentManager.class) { if (instance == null) instance = new ComponentManager(); } } return instance; }
    public void onActivityResult(int a0, int a1, android.content.Intent a2) {}
    public void onApply(com.draletro.core.SDKManager a0) {}
    public void release() {}
    public void reset() {}
    public void sendFileData(com.draletro.play.api.ActionType a0, java.lang.Object a1) {}
    public void setResource(android.content.res.Resources a0, java.lang.String a1) {}
    public void with(android.app.Activity a0) {}
}
