package com.limelight.lightstream;

// Stand-in for the client callback of the native streaming engine (not in the tree): only the members that the project calls.
public interface LightStreamClient {
    default void notifyConnected(int a0) {}
    default void notifyDisconnected(long a0) {}
}
