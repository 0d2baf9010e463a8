package com.draletro.core.dns;

public class DnsManager {
    public static com.draletro.core.dns.DnsManager getInstance(android.content.Context a0) { return null; }
    public void init() {}
    public void release() {}
}
