/*
 * Single-method contract for handing one raw control-stream packet and an int argument to a
 * parser.
 */
package com.draletro.core.controlstreamer;

public interface PacketParser {
    void parsePacket(byte[] packetData, int length);
}
