/*
 * Checks one runtime permission and treats a null activity as not granted.
 */
package com.draletro.ui.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean hasPermission(Activity activity, String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
