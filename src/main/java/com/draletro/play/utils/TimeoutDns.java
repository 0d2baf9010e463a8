package com.draletro.play.utils;

public class TimeoutDns {
    public TimeoutDns() {}
    public TimeoutDns(long a0) {}
}
