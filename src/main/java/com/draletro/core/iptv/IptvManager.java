package com.draletro.core.iptv;

public class IptvManager {
    public static com.draletro.core.iptv.IptvManager getInstance() { return null; }
    public void init() {}
}
