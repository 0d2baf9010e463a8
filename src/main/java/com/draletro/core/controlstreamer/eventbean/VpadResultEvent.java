package com.draletro.core.controlstreamer.eventbean;

public class VpadResultEvent {
    public VpadResultEvent() {}
    public VpadResultEvent(int a0, int a1, byte a2) {}
    public VpadResultEvent(int a0, int a1) {}
}
