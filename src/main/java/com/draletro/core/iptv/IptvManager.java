/*
 * Lazily created, double-checked singleton whose init method has an empty body and does nothing.
 */
package com.draletro.core.iptv;

public class IptvManager {
    private static volatile com.draletro.core.iptv.IptvManager instance;
    public static com.draletro.core.iptv.IptvManager getInstance() { if (instance == null) { synchronized (IptvManager.class) { if (instance == null) instance = new IptvManager(); } } return instance; }
    public void init() {}
}
