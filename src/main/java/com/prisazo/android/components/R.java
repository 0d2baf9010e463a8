package com.prisazo.android.components;

public final class R {
    private R() {
    }
}
