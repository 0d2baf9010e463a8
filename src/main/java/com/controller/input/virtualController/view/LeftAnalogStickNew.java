/*
 * Maps the left virtual stick onto the controller's shared input context and sends it after every
 * change. Movement writes both axes as signed 16-bit values, a double click sets bit 0x40 of
 * inputMap, and a revoke clears that bit. A private helper also sorts a stick position into one of
 * four zones and gives a key code for it.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.view.View;

public class LeftAnalogStickNew extends AnalogStickNew {
    private int curKeyCode = 0;
    private boolean bRelease = true;  //default released
    private boolean bSwitchKeyCode = false;


    public LeftAnalogStickNew(VirtualControllerNew controller, Context context, String stickImage, String pressImage, String BackgroundImage, int alpha) {
        super(controller, context, 12, stickImage, pressImage, BackgroundImage, alpha);
        setVisibility(View.VISIBLE);
        addAnalogStickListener(new AnalogStickListener() {
            @Override
            public void onMovement(float x, float y) {
                VirtualControllerNew.ControllerInputContext controllerInputContext = controller.getControllerInputContext();
                // scale to the signed 16-bit stick range
                controllerInputContext.leftStickX = (short) (x > 0 ? x * 32767 : x * 32768);
                controllerInputContext.leftStickY = (short) (y > 0 ? y * 32767 : y * 32768);
                controller.sendControllerInputContext();
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onDoubleClick() {
                controller.getControllerInputContext().inputMap |= 0x40;
                controller.sendControllerInputContext();
            }

            @Override
            public void onRevoke() {

                // Clears only bit 0x40 and leaves the other inputMap bits as they are.
                controller.getControllerInputContext().inputMap &= ~0x40;
                controller.sendControllerInputContext();
            }
        });
    }

    /**
     * Four zones bounded by ±0.5 with exclusive limits; centre, diagonal or exact ±0.5 positions
     * return 0. Example: (0.1, 0.7) falls in the first zone and returns 51.
     */
    private int getKeyCodeByPos(float x, float y) {
        int code = 0;

        if (x > -0.5f && x < 0.5f && y > 0.5f) //FW
        {
            code = 51;
        }
        if (x < -0.5f && y < 0.5f && y > -0.5f) //left
        {
            code = 29;
        }

        if (x > 0.5f && y < 0.5f && y > -0.5f) //right
        {
            code = 32;
        }

        if (x > -0.5f && x < 0.5f && y < -0.5f) //BW
        {
            code = 47;
        }

        // Set when the code differs from curKeyCode; curKeyCode itself is not changed here.
        bSwitchKeyCode = false;
        if (code != curKeyCode) {
            bSwitchKeyCode = true;
        }

        return code;
    }
}
