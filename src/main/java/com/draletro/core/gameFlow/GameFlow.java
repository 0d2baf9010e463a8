package com.draletro.core.gameFlow;

public class GameFlow {
    private boolean playingValue;
    private com.draletro.core.gameFlow.GameFlowState stateValue;
    private static volatile com.draletro.core.gameFlow.GameFlow instance;
    public static com.draletro.core.gameFlow.GameFlow getInstance() { if (instance == null) { synchronized (GameFlow.class) { if (instance == null) instance = new GameFlow(); } } return instance; }
    public com.draletro.core.gameFlow.GameFlowState getState() { return stateValue; }
    public boolean hasReached(java.lang.Object a0) { return false; }
    public void init() {}
    public boolean isPlaying() { return playingValue; }
    public boolean isState(java.lang.Object a0) { return false; }
    public static void releaseInstance() {}
}
