package com.draletro.core.controlstreamer;

public class ControlStreamPacket {
    public java.lang.Object byteValues;
    public java.lang.Object cmd;
    public short count;
    public java.lang.Object intValues;
    public java.lang.Object longValues;
    public java.lang.Object msec;
    public java.lang.Object seq;
    public java.lang.Object shortValues;
    public int startTime;
    public int vNumber;
    public byte vType;
    public int version;
}
