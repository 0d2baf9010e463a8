package com.draletro.core.controlstreamer;

public class StreamerPacket {
    public java.lang.Object ctrlNo;
    public java.lang.Object dataSize;
    public java.lang.Object instNo;
    public java.lang.Object msgNo;
    public java.lang.Object service;
    public int type;
}
