package com.draletro.core.controlstreamer;

/** A stat request to the server (ControlPacketBuilder.build). */
public class StreamerPacket {
    public int ctrlNo;
    public int service;
    public int msgNo;
    public long instNo;
    public int type;
    public int dataSize;
}
