package com.controller.input.virtualController.view;

public interface OnMoveDistanceListener {
    void onMove(int a0, int a1);
    void onMoveUp(int a0, int a1);
}
