package com.draletro.adapter.contract;

public class AdapterManager {
    public static com.draletro.adapter.contract.StreamAdapter getAdapter() { return null; }
    public static void init() {}
    public static void prepareDirectConnect() {}
}
