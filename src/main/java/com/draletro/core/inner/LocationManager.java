package com.draletro.core.inner;

public class LocationManager {
    public static com.draletro.core.inner.LocationManager getInstance() { return null; }
    public void getLocation(com.draletro.play.api.OnLocationListener a0) {}
    public void init(android.content.Context a0) {}
    public void release() {}
    public java.lang.Object requestLocation(java.lang.Object a0) { return null; }
}
