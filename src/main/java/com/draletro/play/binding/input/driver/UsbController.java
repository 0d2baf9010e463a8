package com.draletro.play.binding.input.driver;

public class UsbController extends com.draletro.play.binding.input.driver.AbstractController {
    public java.lang.Object device;
    private int controllerIdValue;
    public int getControllerId() { return controllerIdValue; }
}
