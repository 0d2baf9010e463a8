/*
 * Chooses a display mode or refresh rate for an activity's window and returns the refresh rate it
 * chose, using what the running API level offers. On API 23 and up it sets a preferred mode id, on
 * 21 and 22 a preferred refresh rate, and below that it only reads the current rate. In every
 * branch the attributes are written back to the window.
 */
package com.draletro.play.binding.video;

import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;

public class DisplayRenderHelper {
    private static Window getWindow(Activity activity) {
        return activity.getWindow();
    }

    /**
     * With a null activity it returns 30 and no window is touched.
     */
    public static float selectRefreshRate(Activity activity) {
        if (activity == null) {
            return 30;
        }
        float refreshRate;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowsParams = getWindow(activity).getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // selectedMode starts at the current mode and moves only to a mode at least as fast
            // and at least as large as the one picked so far, so the choice only climbs. For
            // example, current 1920x1080 at 50 with 60 and 90 also supported ends on 60, because
            // 90 fails the below-63 bound.
            Display.Mode selectedMode = defaultDisplay.getMode();
            Display.Mode[] possibleModes = defaultDisplay.getSupportedModes();
            for (Display.Mode mode : possibleModes) {
                boolean refreshRateMatches = mode.getRefreshRate() >= selectedMode.getRefreshRate()
                        && mode.getRefreshRate() < 63.0f;
                boolean resolutionMatches = mode.getPhysicalWidth() >= selectedMode.getPhysicalWidth()
                        && mode.getPhysicalHeight() >= selectedMode.getPhysicalHeight()
                        && mode.getPhysicalWidth() <= 4096;
                VIULogger.water(VIULogger.SERVER, "DisplayRenderHelper", "Examining display mode: " + mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight() + "x" + mode.getRefreshRate());
                // Unless the stream height is 3840 or more, a candidate must have exactly the
                // current mode's resolution, so only its refresh rate can change.
                if ((DataCenter3.getInstance().getStreamData().height >= 3840 || defaultDisplay.getMode().getPhysicalWidth() == mode.getPhysicalWidth()
                        &&
                        defaultDisplay.getMode().getPhysicalHeight() == mode.getPhysicalHeight())
                        && refreshRateMatches && resolutionMatches) {
                    selectedMode = mode;
                }
            }
            VIULogger.water(VIULogger.SERVER, "DisplayRenderHelper", "AndroidM Selected display mode: " + selectedMode.getPhysicalWidth() + "x" + selectedMode.getPhysicalHeight() + "x" + selectedMode.getRefreshRate());
            windowsParams.preferredDisplayModeId = selectedMode.getModeId();
            refreshRate = selectedMode.getRefreshRate();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The loop ends on the highest supported rate below 63 that is above the current one,
            // whatever the order. For example, current 50 with [50, 60, 90] gives 60; if none
            // qualifies, the current rate is kept.
            refreshRate = defaultDisplay.getRefreshRate();
            for (float mode : defaultDisplay.getSupportedRefreshRates()) {
                if (mode > refreshRate && mode < 63.0f) {
                    VIULogger.water(VIULogger.INFO, "DisplayRenderHelper", "Examining refresh rate: " + mode);
                    refreshRate = mode;
                }
            }
            VIULogger.water(VIULogger.SERVER, "DisplayRenderHelper", "AndroidL,Selected refresh rate: " + refreshRate);
            windowsParams.preferredRefreshRate = refreshRate;

        } else {
            refreshRate = defaultDisplay.getRefreshRate();
            VIULogger.water(VIULogger.SERVER, "DisplayRenderHelper", "Android4.4,Selected refresh rate: " + refreshRate);
        }
        getWindow(activity).setAttributes(windowsParams);
        return refreshRate;
    }
}
