package com.draletro.core.gameFlow;

public class GameFlowManager {
    public java.lang.Object changeState(java.lang.Object a0, java.lang.Object a1) { return null; }
    public static com.draletro.core.gameFlow.GameFlowManager getInstance() { return null; }
    public boolean isFlow(java.lang.Object a0) { return false; }
    public boolean isIdle() { return false; }
    public boolean isPlaying() { return false; }
    public boolean isReleasing() { return false; }
}
