package com.draletro.adapter.xrtc.base.datachannel;

public class DataChannelManager {
    public void close() {}
    public static com.draletro.adapter.xrtc.base.datachannel.DataChannelManager getInstance() { return null; }
}
