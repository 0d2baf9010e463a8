package com.draletro.play.binding.input.driver;

public class UsbController extends com.draletro.play.binding.input.driver.AbstractController {
    public java.lang.Object device;
    public int getControllerId() { return (int) 0; }
}
