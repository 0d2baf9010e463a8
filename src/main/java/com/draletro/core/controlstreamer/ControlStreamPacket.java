package com.draletro.core.controlstreamer;

/** A quality-stat packet from the server (type 0x0210, packet type 54), as PacketParserImpl reads it. */
public class ControlStreamPacket {
    public byte version;
    public short cmd;
    public long seq;
    public long msec;
    public byte vType;
    public short vNumber;
    public byte[] byteValues;
    public short[] shortValues;
    public int[] intValues;
    public long[] longValues;
    public short count;
    public long startTime;
}
