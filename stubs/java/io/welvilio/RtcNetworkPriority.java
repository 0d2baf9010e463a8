package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RtcNetworkPriority {
    public static final int CELLULAR = 0;
    public static com.draletro.play.api.NetworkPriority Normal;
    public java.lang.Object ordinal() { return null; }
    public static io.welvilio.RtcNetworkPriority[] values() { return null; }
}
