/*
 * Clock backed by SystemClock.elapsedRealtime: milliseconds since boot, including deep sleep.
 */
package com.draletro.play.utils;

import android.os.SystemClock;

final class ElapsedRealtimeClock implements Clock {
    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
