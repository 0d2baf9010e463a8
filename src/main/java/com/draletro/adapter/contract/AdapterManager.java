package com.draletro.adapter.contract;

/** Sets the stream adapters up for a session: whether the RTC engine is there decides the default protocol. */
public class AdapterManager {
    public static com.draletro.adapter.contract.StreamAdapter getAdapter() { return null; }

    public static void init() {
        RtcConfig.loadRtcClass();
        AdapterRegistry.reset();
    }

    /** A direct connect streams over MoonBridge: the next renderer comes with that adapter. */
    public static void prepareDirectConnect() {
        AdapterRegistry.reset();
    }
}
