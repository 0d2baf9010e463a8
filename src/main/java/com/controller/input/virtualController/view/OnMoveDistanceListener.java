package com.controller.input.virtualController.view;

/** A member of the pad's left-hand group, moved along when another member is dragged in edit mode. */
public interface OnMoveDistanceListener {
    void onMove(int x, int y);

    void onMoveUp(int x, int y);
}
