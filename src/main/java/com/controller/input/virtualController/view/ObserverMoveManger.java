package com.controller.input.virtualController.view;

import com.controller.input.virtualController.entity.DragEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pad's left-hand group (left stick and direction keys): while one member is dragged in edit
 * mode, every member is moved by the same step, and all keep their place when it is let go.
 */
public class ObserverMoveManger {
    private static final ObserverMoveManger INSTANCE = new ObserverMoveManger();
    private final Map<OnMoveDistanceListener, DragEntity> observers = new LinkedHashMap<>();
    private int moveX;
    private int moveY;

    public static ObserverMoveManger getInsance() {
        return INSTANCE;
    }

    public synchronized void addObserver(DragEntity dragEntity, OnMoveDistanceListener listener) {
        observers.put(listener, dragEntity);
    }

    public synchronized void clearObserverAll() {
        observers.clear();
    }

    /** The step of the current drag. */
    public synchronized void updateMoveDistanceInfo(int x, int y) {
        moveX = x;
        moveY = y;
    }

    public synchronized void notifyObserverAll() {
        for (OnMoveDistanceListener listener : observers.keySet()) {
            listener.onMove(moveX, moveY);
        }
    }

    public synchronized void notifyObserverAllMoveUp() {
        for (OnMoveDistanceListener listener : observers.keySet()) {
            listener.onMoveUp(moveX, moveY);
        }
    }
}
