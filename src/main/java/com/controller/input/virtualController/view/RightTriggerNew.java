package com.controller.input.virtualController.view;

import android.content.Context;

/** Right trigger key (element EID_RT); press and release set the trigger value through its listener. */
public class RightTriggerNew extends DigitalButtonNew {
    public RightTriggerNew(VirtualControllerNew virtualController, int layer, Context context, int fontSize) {
        super(virtualController, EID_RT, layer, context, fontSize);
    }
}
