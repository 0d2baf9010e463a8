package com.draletro.play.api;

public class NetworkPriority {
    public static io.welvilio.RtcNetworkPriority Normal;
    public int ordinal() { return (int) 0; }
    public static com.draletro.play.api.NetworkPriority[] values() { return null; }
}
