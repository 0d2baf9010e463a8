package com.draletro.play.compatible;

public class CompatibleManager {
    private java.lang.String bizIdValue;
    private static volatile com.draletro.play.compatible.CompatibleManager instance;
    public static com.draletro.play.compatible.CompatibleManager getInstance() { if (instance == null) { synchronized (CompatibleManager.class) { if (instance == null) instance = new CompatibleManager(); } } return instance; }
    public void setBizId(java.lang.String a0) { this.bizIdValue = a0; }
}
