package com.controller.input.virtualController.view;

public class ObserverMoveManger {
    public void addObserver(com.controller.input.virtualController.entity.DragEntity a0, com.controller.input.virtualController.view.DigitalButtonNew a1) {}
    public void addObserver(com.controller.input.virtualController.entity.DragEntity a0, com.controller.input.virtualController.view.LeftAnalogStickNew a1) {}
    public void clearObserverAll() {}
    public static com.controller.input.virtualController.view.ObserverMoveManger getInsance() { return null; }
    public void notifyObserverAll() {}
    public void notifyObserverAllMoveUp() {}
    public void updateMoveDistanceInfo(int a0, int a1) {}
}
