package com.draletro.lpestimate.network.speed_adjuster;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SpeedAdjuster {
    public static com.draletro.lpestimate.network.speed_adjuster.SpeedAdjuster getInstance() { return null; }
    public void init() {}
    public void pause() {}
    public void release() {}
    public void resume() {}
    public void setListener(com.draletro.play.api.network.IDownloadLimitListener a0) {}
}
