package com.draletro.core.eventsystem;

public class FlowEvent {
    public FlowEvent() {}
    public FlowEvent(int a0) {}
    public static class Type {
        public static final int PREPARE = 0;
        public static final int STARTDIRECTCONNECT = 0;
        public static final int STARTPLAY = 0;
    }
}
