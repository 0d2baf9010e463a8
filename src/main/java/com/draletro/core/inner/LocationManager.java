package com.draletro.core.inner;

public class LocationManager {
    private static volatile com.draletro.core.inner.LocationManager instance;
    public static com.draletro.core.inner.LocationManager getInstance() { if (instance == null) { synchronized (LocationManager.class) { if (instance == null) instance = new LocationManager(); } } return instance; }
    public void getLocation(com.draletro.play.api.OnLocationListener a0) {}
    public void init(android.content.Context a0) {}
    public void release() {}
    public java.lang.Object requestLocation(java.lang.Object a0) { return null; }
}
