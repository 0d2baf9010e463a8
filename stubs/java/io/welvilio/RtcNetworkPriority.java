package io.welvilio;

// Stand-in for the native streaming engine's network-priority setting (not in the tree).
public enum RtcNetworkPriority {
    Normal, CELLULAR
}
