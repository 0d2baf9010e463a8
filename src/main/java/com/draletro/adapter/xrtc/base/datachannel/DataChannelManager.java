/*
 * Gives one process-wide DataChannelManager, built lazily under double-checked locking on a
 * volatile field; its close does nothing.
 */
package com.draletro.adapter.xrtc.base.datachannel;

public class DataChannelManager {
    public void close() {}
    private static volatile com.draletro.adapter.xrtc.base.datachannel.DataChannelManager instance;
    public static com.draletro.adapter.xrtc.base.datachannel.DataChannelManager getInstance() { if (instance == null) { synchronized (DataChannelManager.class) { if (instance == null) instance = new DataChannelManager(); } } return instance; }
}
