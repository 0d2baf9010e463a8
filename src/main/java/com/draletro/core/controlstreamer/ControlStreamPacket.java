package com.draletro.core.controlstreamer;

public class ControlStreamPacket {
    public java.lang.Object byteValues;
    public java.lang.Object cmd;
    public short count;
    public java.util.ArrayList<com.draletro.core.datareport.qualityReport.entity.ListEntry> intValues;
    public java.util.ArrayList<com.draletro.core.datareport.qualityReport.entity.ListEntry> longValues;
    public java.lang.Object msec;
    public java.lang.Object seq;
    public java.util.ArrayList<com.draletro.core.datareport.qualityReport.entity.ListEntry> shortValues;
    public int startTime;
    public int vNumber;
    public byte vType;
    public int version;
}
