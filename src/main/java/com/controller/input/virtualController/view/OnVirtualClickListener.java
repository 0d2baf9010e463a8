/*
 * Callback taking an element id and an integer value.
 */
package com.controller.input.virtualController.view;

public interface OnVirtualClickListener {
    void onClicked(int id, int value);
}
