package com.limelight.lightstream;

// Stand-in for the streaming engine's client callback (not in the tree): what an engine tells the app's session.
public interface LightStreamClient {
    void notifyConnected(int type);

    void notifyDisconnected(long reason);
}
