package com.draletro.play.binding.input.driver;

/** What the USB gamepad driver reports: pads coming and going, and each pad's raw state. */
public interface UsbDriverListener {
    void applyRawStick(int deviceId, short buttonFlags, float leftStickX, float leftStickY, float rightStickX, float rightStickY,
                       float leftTrigger, float rightTrigger);

    void onUsbDeviceAdded(UsbController device);

    void onUsbDeviceRemoved(UsbController device);
}
