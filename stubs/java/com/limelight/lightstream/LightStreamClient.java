package com.limelight.lightstream;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class LightStreamClient {
    public void notifyConnected(int a0) {}
    public void notifyDisconnected(long a0) {}
}
