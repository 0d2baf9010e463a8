package com.draletro.adapter.contract;

public class StreamAdapter {
    public java.lang.Object switchCodec(boolean a0) { return null; }
}
