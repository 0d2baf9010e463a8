package com.draletro.play.binding.input.driver;

public interface UsbDriverListener {
    void applyRawStick(int a0, short a1, float a2, float a3, float a4, float a5, float a6, float a7);
    void onUsbDeviceAdded(com.draletro.play.binding.input.driver.UsbController a0);
    void onUsbDeviceRemoved(com.draletro.play.binding.input.driver.UsbController a0);
}
