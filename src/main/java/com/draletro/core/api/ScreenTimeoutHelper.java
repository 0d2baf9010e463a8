/*
 * Derives screen and timeout decisions from the game type and stream settings held by DataCenter3.
 * shouldUseFullScreen combines the screen mode with the display's aspect ratio, and the two
 * timeout getters choose between TimeoutKeys values by game type.
 */
package com.draletro.core.api;

import android.content.Context;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.datacenter.DataCenter3;

public class ScreenTimeoutHelper {
    /**
     * Because && binds tighter than ||, this is true either for game type 1 in FULL mode, or for
     * SOFT_FIX mode at 16:9 or wider in any game type; a 2400x1080 display gives 2.22, which
     * passes the SOFT_FIX test.
     */
    public static boolean shouldUseFullScreen(Context context) {
        // 全屏模式，或软适配且屏幕比例不小于16:9
        if (getGameType() == 1
                && DataCenter3.getInstance().getStreamData().screenMode == EScreenMode.FULL
                || DataCenter3.getInstance().getStreamData().screenMode == EScreenMode.SOFT_FIX
                && getScreenAspectRatio(context) >= (16f / 9f)
        ) {
            VIULogger.i("checkNeedFullScreen", "checkNeedFullScreen true");
            // A true result also sets the stream data's oaid flag; the false branch leaves that
            // flag as it was.
            DataCenter3.getInstance().getStreamData().oaid = true;
            return true;
        } else {
            Log.i("checkNeedFullScreen", "checkNeedFullScreen false");
            return false;
        }
    }

    /**
     * Uses the current display metrics as given, so portrait gives a value below 1 (1080x2400
     * gives 0.45); float division makes a zero height give Infinity or NaN instead of throwing.
     */
    public static float getScreenAspectRatio(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return (float) width / height;
    }


    public static int getGameType() {
        return DataCenter3.getInstance().getControl().gameType;
    }


    /**
     * Game type 2 gets firstFrameRetryTimeoutMs; type 1 and every other value share
     * startLsGsmTimeoutMs.
     */
    public static long getIdleTimeout() {
        if (DataCenter3.getInstance().getControl().gameType == 2) {
            return TimeoutKeys.firstFrameRetryTimeoutMs;
        } else if (DataCenter3.getInstance().getControl().gameType == 1) {
            return TimeoutKeys.startLsGsmTimeoutMs;
        } else {
            return TimeoutKeys.startLsGsmTimeoutMs;
        }
    }

    /**
     * Game type 2 gets retryDelayMs; every other type falls through to retryTimeoutMs.
     */
    public static long getLoadingTimeout() {
        if (DataCenter3.getInstance().getControl().gameType == 2) {
            return TimeoutKeys.retryDelayMs;
        } else if (DataCenter3.getInstance().getControl().gameType == 1) {
            return TimeoutKeys.retryTimeoutMs;
        } else {
            return TimeoutKeys.retryTimeoutMs;
        }
    }


    public static boolean isGameTypeTwo() {
        return DataCenter3.getInstance().getControl().gameType == 2;
    }

}
