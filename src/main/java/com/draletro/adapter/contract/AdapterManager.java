package com.draletro.adapter.contract;

/** Sets the stream adapters up for a session: whether the RTC engine is there decides the default protocol. */
public class AdapterManager {
    /** The adapter of the session's stream; null before the play flow created it. */
    public static StreamAdapter getAdapter() {
        return AdapterRegistry.getConnection();
    }

    public static void init() {
        RtcConfig.loadRtcClass();
        AdapterRegistry.reset();
    }

    /** A direct connect streams over MoonBridge: the next renderer comes with that adapter. */
    public static void prepareDirectConnect() {
        AdapterRegistry.reset();
    }
}
