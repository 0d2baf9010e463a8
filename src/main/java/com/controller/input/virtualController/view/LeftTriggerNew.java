package com.controller.input.virtualController.view;

import android.content.Context;

/** Left trigger key (element EID_LT); press and release set the trigger value through its listener. */
public class LeftTriggerNew extends DigitalButtonNew {
    public LeftTriggerNew(VirtualControllerNew virtualController, int layer, Context context, int fontSize) {
        super(virtualController, EID_LT, layer, context, fontSize);
    }
}
