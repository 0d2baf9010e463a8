package com.draletro.play.binding.monitor;

public class PingSnapshot {
    public java.lang.Object delay;
}
