/*
 * Right analog stick that writes its position into the controller's shared input context and sends
 * that context after each change. Axis values become signed 16-bit numbers. A double click sets
 * bit 0x80 of inputMap until onRevoke clears it.
 */
package com.controller.input.virtualController.view;

import android.content.Context;

public class RightAnalogStickNew extends AnalogStickNew {

    public RightAnalogStickNew(VirtualControllerNew virtualController, Context context,
                               String strBgId, String strBgPressId, String strJoystickId, int id) {
        super(virtualController, context, 13,
                strBgId, strBgPressId, strJoystickId, id);
        this.addAnalogStickListener(new AnalogStickListener() {
            @Override
            public void onMovement(float x, float y) {
                VirtualControllerNew.ControllerInputContext context = virtualController.getControllerInputContext();
                // Positive values are scaled by 32767 and negative ones by 32768, so 1.0 maps to
                // 32767 and -1.0 to -32768, covering the full short range without overflow; 0.5
                // truncates to 16383.
                context.rightStickX = (short) (x > 0 ? (x * Short.MAX_VALUE) : (x * (Short.MAX_VALUE + 1)));
                context.rightStickY = (short) (y > 0 ? (y * Short.MAX_VALUE) : (y * (Short.MAX_VALUE + 1)));
                virtualController.sendControllerInputContext();
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onDoubleClick() {
                VirtualControllerNew.ControllerInputContext context = virtualController.getControllerInputContext();
                // Only bit 0x80 changes; the other inputMap bits keep whatever other controls set.
                context.inputMap |= 0x80;
                virtualController.sendControllerInputContext();
            }

            @Override
            public void onRevoke() {
                VirtualControllerNew.ControllerInputContext context = virtualController.getControllerInputContext();
                context.inputMap &= ~0x80;
                virtualController.sendControllerInputContext();
            }
        });
    }

}
