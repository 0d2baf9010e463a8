package com.draletro.play.deviceInfo;

public class GamePadEntity {
    public void setKeyboardType(java.lang.String a0) {}
    public void setName(java.lang.String a0) {}
    public void setSource(int a0) {}
    public void setVibrator(boolean a0) {}
}
