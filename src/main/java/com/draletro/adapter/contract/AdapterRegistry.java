package com.draletro.adapter.contract;

public class AdapterRegistry {
    public static com.draletro.adapter.contract.StreamRenderer createRenderer() { return null; }
    public static void destroy() {}
    public static com.draletro.adapter.contract.ConnectionBridge getBridge() { return null; }
    public static com.draletro.adapter.contract.ConnectionBridge getConnection() { return null; }
    public static com.draletro.adapter.contract.ConnectionBridge getConnectionBridge() { return null; }
    public static void reset() {}
}
