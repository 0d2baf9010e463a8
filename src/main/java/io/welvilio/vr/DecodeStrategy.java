package io.welvilio.vr;

import android.os.Bundle;

/**
 * One decision of DecodeAdjustManager. Reasons: 1 reduce resolution, 2 reduce frame rate, 3 change
 * the encode format, 4 software decode, 10 retry, 11 nothing left to try, 12 switch back to a
 * remembered codec. extra holds the requested and current values.
 */
public class DecodeStrategy {
    public final int reason;
    public final Bundle extra;
    public final long timestamp;

    public DecodeStrategy(int reason, Bundle extra) {
        this.reason = reason;
        this.extra = extra;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "DecodeStrategy{reason=" + reason + ", extra=" + Utils.toPrintBundle(extra) + "}";
    }
}
