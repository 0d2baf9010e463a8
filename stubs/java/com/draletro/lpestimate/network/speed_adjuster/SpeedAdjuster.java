package com.draletro.lpestimate.network.speed_adjuster;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SpeedAdjuster {
    private com.draletro.play.api.network.IDownloadLimitListener listenerValue;
    private static volatile com.draletro.lpestimate.network.speed_adjuster.SpeedAdjuster instance;
    public static com.draletro.lpestimate.network.speed_adjuster.SpeedAdjuster getInstance() { if (instance == null) { synchronized (SpeedAdjuster.class) { if (instance == null) instance = new SpeedAdjuster(); } } return instance; }
    public void init() {}
    public void pause() {}
    public void release() {}
    public void resume() {}
    public void setListener(com.draletro.play.api.network.IDownloadLimitListener listener) { this.listenerValue = listener; }
}
