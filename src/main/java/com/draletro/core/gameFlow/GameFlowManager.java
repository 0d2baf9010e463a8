package com.draletro.core.gameFlow;

public class GameFlowManager {
    private boolean idleValue;
    private boolean playingValue;
    private boolean releasingValue;
    public java.lang.Object changeState(java.lang.Object a0, java.lang.Object a1) { return null; }
    private static volatile com.draletro.core.gameFlow.GameFlowManager instance;
    public static com.draletro.core.gameFlow.GameFlowManager getInstance() { if (instance == null) { synchronized (GameFlowManager.class) { if (instance == null) instance = new GameFlowManager(); } } return instance; }
    public boolean isFlow(java.lang.Object a0) { return false; }
    public boolean isIdle() { return idleValue; }
    public boolean isPlaying() { return playingValue; }
    public boolean isReleasing() { return releasingValue; }
}
