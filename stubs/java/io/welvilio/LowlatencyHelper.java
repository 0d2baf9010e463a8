package io.welvilio;

import android.media.MediaFormat;
import android.os.Build;

// Stand-in for the RTC library's low-latency switch (not in the tree): asks a hardware decoder for
// its low-latency mode while the switch is on.
public class LowlatencyHelper {
    private static volatile boolean enabled = true;

    public static void configureLowlatency(MediaFormat format, String codecName) {
        if (enabled && Build.VERSION.SDK_INT >= 30) {
            format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
        }
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }
}
