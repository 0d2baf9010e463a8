package com.draletro.core.datacenter;

public class StreamConfig {
    public static class Builder {
        public java.lang.Object build() { return null; }
    }
}
