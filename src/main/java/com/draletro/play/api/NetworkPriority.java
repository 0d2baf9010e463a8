package com.draletro.play.api;

public class NetworkPriority extends io.welvilio.RtcNetworkPriority {
    public static com.draletro.play.api.NetworkPriority Normal;
    public java.lang.Object ordinal() { return null; }
    public static com.draletro.play.api.NetworkPriority[] values() { return null; }
}
