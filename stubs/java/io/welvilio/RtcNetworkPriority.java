package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RtcNetworkPriority extends com.draletro.play.api.NetworkPriority {
    public static final int CELLULAR = 0;
    public static io.welvilio.RtcNetworkPriority Normal;
    public int ordinal() { return (int) 0; }
    public static com.draletro.play.api.NetworkPriority[] values() { return null; }
}
