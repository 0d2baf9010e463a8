package com.draletro.ui.media;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * Every cloud file task talks to the file server, so none can run on an activity without
     * network access. The storage and camera permissions are asked for by each task itself.
     */
    public static boolean isGranted(Activity activity) {
        return activity != null
                && activity.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
