package io.welvilio;

import android.content.Context;
import android.view.WindowManager;

// Stand-in for the native streaming engine's device orientation source (used for the camera
// frames' rotation): orientations in degrees, read from the display (no motion sensor here).
public class DeviceOrientationProvider {
    private static Context context;

    public static int getDisplayOrientation(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation() * 90;
    }

    public static int getPhysicalOrientation() {
        return getDisplayOrientation(context);
    }

    public static void start(Context context) {
        DeviceOrientationProvider.context = context;
    }

    public static void stop() {
        context = null;
    }
}
