package com.draletro.core.gameFlow;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.FlowEvent;
import com.draletro.core.helper.APPListenerHelper;

import org.greenrobot.eventbus.Subscribe;

/**
 * The play flow's state machine (GameFlowManager is its second name). It follows the facade's flow
 * events: prepare moves to prepareArea and tells the app it is prepared; start play moves to
 * startGsmAndLs; direct connect to directScanCode. The area request, access-server login and LS
 * launch that a full flow runs between these states are not part of this tree.
 */
public class GameFlow {
    private static volatile GameFlow instance;
    private volatile GameFlowState state = GameFlowState.none;

    public static GameFlow getInstance() {
        if (instance == null) {
            synchronized (GameFlow.class) {
                if (instance == null) instance = new GameFlow();
            }
        }
        return instance;
    }

    public static void releaseInstance() {
        GameFlow flow = instance;
        if (flow != null) {
            EventBus2.getInstance().unregister(FlowEvent.class, flow);
            flow.state = GameFlowState.none;
        }
    }

    public void init() {
        EventBus2.getInstance().register(FlowEvent.class, this);
        changeState(GameFlowState.init, null);
    }

    @Subscribe
    public void onFlowEvent(FlowEvent event) {
        switch (event.type) {
            case FlowEvent.Type.PREPARE:
                changeState(GameFlowState.prepareArea, event);
                APPListenerHelper.getInstance().dispatchOnPlayPreparedListener();
                break;
            case FlowEvent.Type.STARTPLAY:
                changeState(GameFlowState.startGsmAndLs, event);
                break;
            case FlowEvent.Type.STARTDIRECTCONNECT:
                changeState(GameFlowState.directScanCode, event);
                break;
            default:
                break;
        }
    }

    public void changeState(GameFlowState next, Object cause) {
        VIULogger.water(3, "GameFlow", "state " + state + " -> " + next);
        state = next;
    }

    public GameFlowState getState() {
        return state;
    }

    public boolean isState(GameFlowState s) {
        return state == s;
    }

    /** True once the flow got to s or beyond (states are ordered). */
    public boolean hasReached(GameFlowState s) {
        return state.ordinal() >= s.ordinal();
    }

    public boolean isPlaying() {
        return state == GameFlowState.startGsmAndLs || state == GameFlowState.directScanCode;
    }
}
