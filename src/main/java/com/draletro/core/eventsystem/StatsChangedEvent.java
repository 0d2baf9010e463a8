package com.draletro.core.eventsystem;

public class StatsChangedEvent {
    public StatsChangedEvent() {}
    public StatsChangedEvent(int a0, int a1, int a2) {}
}
