package com.controller.input.virtualController.entity;

public class ProvideVirtualControlEntity {
    private int modeValue;
    private io.welvilio.VideoCodecMimeType nameValue;
    public void getMode() {}
    public io.welvilio.VideoCodecMimeType getName() { return nameValue; }
    public void setMode(int a0) { this.modeValue = a0; }
    public void setName(java.lang.String a0) {}
}
