package com.draletro.core.dns;

import com.draletro.play.utils.TimeoutDns;

/** The SDK's DNS for its HTTP clients: system lookup limited to 5 s. */
public class CommonDns extends TimeoutDns {
    public CommonDns() {
        super(5000L);
    }
}
