package com.draletro.play.api;

/** Network priority of the stream (same order as the engine's RtcNetworkPriority). */
public enum NetworkPriority {
    Normal, CELLULAR
}
