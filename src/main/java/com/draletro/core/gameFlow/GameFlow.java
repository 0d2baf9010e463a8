package com.draletro.core.gameFlow;

public class GameFlow {
    public static com.draletro.core.gameFlow.GameFlow getInstance() { return null; }
    public java.lang.Object getState() { return null; }
    public boolean hasReached(java.lang.Object a0) { return false; }
    public void init() {}
    public boolean isPlaying() { return false; }
    public boolean isState(java.lang.Object a0) { return false; }
    public static void releaseInstance() {}
}
