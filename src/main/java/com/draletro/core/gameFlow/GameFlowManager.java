/*
 * Static facade over the GameFlow singleton: every method reads or changes GameFlow's state, so
 * both names see the same flow.
 */
package com.draletro.core.gameFlow;

/** Second name of the play flow: every call goes to GameFlow. */
public class GameFlowManager {
    /**
     * Created eagerly; it holds no state of its own.
     */
    private static final GameFlowManager INSTANCE = new GameFlowManager();

    public static GameFlowManager getInstance() {
        return INSTANCE;
    }

    public void changeState(GameFlowState state, Object cause) {
        GameFlow.getInstance().changeState(state, cause);
    }

    public boolean isFlow(GameFlowState state) {
        return GameFlow.getInstance().isState(state);
    }

    public boolean isIdle() {
        GameFlowState s = GameFlow.getInstance().getState();
        // Idle means nothing past init has started; prepareArea already counts as busy.
        return s == GameFlowState.none || s == GameFlowState.init;
    }

    public boolean isReleasing() {
        return GameFlow.getInstance().isState(GameFlowState.releasing);
    }

    public boolean isPlaying() {
        return GameFlow.getInstance().isPlaying();
    }
}
