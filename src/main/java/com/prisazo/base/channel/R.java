package com.prisazo.base.channel;

/**
 * 来源：渠道
 */
public final class R {
    private R() {
    }
}
