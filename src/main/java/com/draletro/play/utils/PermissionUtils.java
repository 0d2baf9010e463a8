package com.draletro.play.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED; without a context nothing is granted.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (context == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return context.checkSelfPermission(permission);
    }
}
