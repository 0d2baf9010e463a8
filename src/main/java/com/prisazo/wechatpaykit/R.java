package com.prisazo.wechatpaykit;

public final class R {
    private R() { }
}
