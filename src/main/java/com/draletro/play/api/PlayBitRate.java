package com.draletro.play.api;

public enum PlayBitRate {
    MIDDLE;
}
