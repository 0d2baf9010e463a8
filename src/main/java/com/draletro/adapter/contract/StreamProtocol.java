package com.draletro.adapter.contract;

public class StreamProtocol {
    public static int getProtocol() { return (int) 0; }
    public static void reset() {}
}
