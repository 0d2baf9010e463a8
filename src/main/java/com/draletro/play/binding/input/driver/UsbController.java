package com.draletro.play.binding.input.driver;

public class UsbController extends com.draletro.play.binding.input.driver.AbstractController {
    public android.hardware.usb.UsbDevice device;
    private int controllerIdValue;
    public int getControllerId() { return controllerIdValue; }
}
