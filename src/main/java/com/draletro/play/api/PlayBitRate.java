package com.draletro.play.api;

/** Bit-rate levels (the ordinal is sent). */
public enum PlayBitRate {
    LOW, MIDDLE, HIGH, ULTRA
}
