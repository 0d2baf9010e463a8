package com.draletro.play.binding.input.driver;

public class UsbDriverService {
    public static class LocalBinder {
        private com.draletro.play.binding.input.InputControllerManager deviceListenerValue;
        public void setDeviceListener(com.draletro.play.binding.input.InputControllerManager a0) { this.deviceListenerValue = a0; }
    }
}
