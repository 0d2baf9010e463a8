package com.controller.input.virtualController.view;

public interface AnalogStickListener {
    void onClick();
    void onDoubleClick();
    void onMovement(float a0, float a1);
    void onRevoke();
}
