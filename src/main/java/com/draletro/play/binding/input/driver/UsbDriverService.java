package com.draletro.play.binding.input.driver;

public class UsbDriverService {
    public static class LocalBinder {
        public void setDeviceListener(com.draletro.play.binding.input.InputControllerManager a0) {}
    }
}
