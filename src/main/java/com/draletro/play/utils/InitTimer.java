package com.draletro.play.utils;

public class InitTimer {
    public static com.draletro.play.utils.InitTimer getInstance() { return null; }
    public void setEndTime(long a0) {}
    public void setStartTime(long a0) {}
}
