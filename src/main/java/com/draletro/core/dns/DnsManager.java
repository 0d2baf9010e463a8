package com.draletro.core.dns;

import android.content.Context;

/** The SDK's DNS (its HTTP clients resolve through CommonDns); nothing is kept between init and release. */
public class DnsManager {
    private static volatile DnsManager instance;

    public static DnsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) instance = new DnsManager();
            }
        }
        return instance;
    }

    public void init() {
    }

    public void release() {
    }
}
