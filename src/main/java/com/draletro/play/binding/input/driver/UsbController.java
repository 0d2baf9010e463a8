package com.draletro.play.binding.input.driver;

import android.hardware.usb.UsbDevice;

/** A gamepad on USB that UsbDriverService found; its controller id is the USB device's id. */
public class UsbController extends AbstractController {
    public UsbDevice device;

    public UsbController(UsbDevice device) {
        this.device = device;
    }

    public int getControllerId() {
        return device.getDeviceId();
    }
}
