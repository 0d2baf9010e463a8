package com.draletro.play.utils;

public class InitTimer {
    private long endTimeValue;
    private long startTimeValue;
    private static volatile com.draletro.play.utils.InitTimer instance;
    public static com.draletro.play.utils.InitTimer getInstance() { if (instance == null) { synchronized (InitTimer.class) { if (instance == null) instance = new InitTimer(); } } return instance; }
    public void setEndTime(long a0) { this.endTimeValue = a0; }
    public void setStartTime(long a0) { this.startTimeValue = a0; }
}
