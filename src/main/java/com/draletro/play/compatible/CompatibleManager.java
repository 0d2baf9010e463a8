package com.draletro.play.compatible;

public class CompatibleManager {
    public static com.draletro.play.compatible.CompatibleManager getInstance() { return null; }
    public void setBizId(java.lang.String a0) {}
}
