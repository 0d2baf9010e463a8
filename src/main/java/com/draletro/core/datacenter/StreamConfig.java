package com.draletro.core.datacenter;

public class StreamConfig {
    public static class Builder {
    }
}
