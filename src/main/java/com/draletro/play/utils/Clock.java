/*
 * A single-method source of elapsed real time as a long.
 */
package com.draletro.play.utils;

public interface Clock {
    long elapsedRealtime();
}
