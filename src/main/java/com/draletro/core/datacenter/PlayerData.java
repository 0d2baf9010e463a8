package com.draletro.core.datacenter;

public class PlayerData {
    public static java.lang.Object launched;
    public static java.lang.Object playMode;
    public static boolean vibrate;
    public static boolean vibrateOpened;
    public void getStatsTag() {}
    public void getUid() {}
    public boolean hasCustomPorts() { return false; }
    public boolean isLsStreamPaused() { return false; }
    public boolean isStreamPaused() { return false; }
    public void reset() {}
    public void setAudioMute(boolean a0) {}
    public void setAutoPlay(boolean a0) {}
    public void setLsStreamPaused(boolean a0) {}
    public void setPaused(boolean a0) {}
    public void setTrafficStatsUid(int a0) {}
    public void setVibrateOpened(boolean a0) {}
}
