/*
 * Static setters that write a preferred refresh rate or display mode id into the given window
 * LayoutParams, which the caller then applies.
 */
package com.ta.display.refresh;

import android.view.WindowManager;

public final class RefreshRateHelper {
    public static void setPreferredRefreshRate(WindowManager.LayoutParams lp, float refreshRate) {
        lp.preferredRefreshRate = refreshRate;
    }

    public static void setPreferredDisplayModeId(WindowManager.LayoutParams lp,
			int displayModeId) {
    	lp.preferredDisplayModeId = displayModeId;
	}

}
