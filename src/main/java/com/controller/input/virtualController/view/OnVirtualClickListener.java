package com.controller.input.virtualController.view;

public interface OnVirtualClickListener {
    void onClicked(int a0, int a1);
}
