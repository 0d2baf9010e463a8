package com.draletro.core.eventsystem;

public class FlowEvent {
    public static java.lang.Object Type;
}
