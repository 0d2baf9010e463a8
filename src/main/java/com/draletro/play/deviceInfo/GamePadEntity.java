package com.draletro.play.deviceInfo;

public class GamePadEntity {
    private java.lang.String keyboardTypeValue;
    private java.lang.String nameValue;
    private int sourceValue;
    private boolean vibratorValue;
    public void setKeyboardType(java.lang.String a0) { this.keyboardTypeValue = a0; }
    public void setName(java.lang.String a0) { this.nameValue = a0; }
    public void setSource(int a0) { this.sourceValue = a0; }
    public void setVibrator(boolean a0) { this.vibratorValue = a0; }
}
