package com.draletro.core.controlstreamer;

public interface PacketParser {
    void parsePacket(byte[] a0, int a1);
}
