/*
 * Passes the outcome of a camera permission request to the shared CameraCaptureManager. A denial
 * reports result code -1 and a grant reports 0, each with the permissions involved, after a debug
 * log line.
 */
package com.draletro.core.capture;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.PermissionRequest;

import java.util.Arrays;

public class CameraPermissionRequest extends PermissionRequest {
    public CameraPermissionRequest(String[] permission, int code) {
        super(permission, code);
    }

    @Override
    public void deny(String[] permissions) {
        VIULogger.water(VIULogger.DEBUG,"CameraPermissionRequest","grand:permission=" + Arrays.toString(permissions));
        // The -1 here and the 0 in grand are the only result codes this class sends, so
        // onPermissionResult tells the two outcomes apart by this value.
        CameraCaptureManager.getInstance().onPermissionResult(permissions, -1);
    }

    @Override
    public void grand(String[] permissions) {
        VIULogger.water(VIULogger.DEBUG,"CameraPermissionRequest","grand:permission=" + Arrays.toString(permissions));
        CameraCaptureManager.getInstance().onPermissionResult(permissions, 0);
    }
}
