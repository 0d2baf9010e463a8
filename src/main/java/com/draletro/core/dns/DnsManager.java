package com.draletro.core.dns;

public class DnsManager {
    private static volatile com.draletro.core.dns.DnsManager instance;
    public static com.draletro.core.dns.DnsManager getInstance(android.content.Context a0) { if (instance == null) { synchronized (DnsManager.class) { if (instance == null) instance = new DnsManager(); } } return instance; }
    public void init() {}
    public void release() {}
}
