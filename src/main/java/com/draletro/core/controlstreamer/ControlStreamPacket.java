package com.draletro.core.controlstreamer;

public class ControlStreamPacket {
    public byte[] byteValues;
    public short cmd;
    public short count;
    public int[] intValues;
    public long[] longValues;
    public java.lang.Object msec;
    public java.lang.Object seq;
    public short[] shortValues;
    public int startTime;
    public int vNumber;
    public byte vType;
    public int version;
}
