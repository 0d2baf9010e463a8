package com.draletro.core.eventsystem;

/** A step of the play flow requested by the SDK facade (prepare, start play, direct connect). */
public class FlowEvent {
    public static class Type {
        public static final int PREPARE = 1;
        public static final int STARTPLAY = 2;
        public static final int STARTDIRECTCONNECT = 3;
    }

    public final int type;

    public FlowEvent(int type) {
        this.type = type;
    }
}
