package com.draletro.play.api;

import com.draletro.core.common.log.VIULogger;

import java.util.Arrays;

/**
 * A runtime permission request of the SDK. LightPermissionManager asks for the permissions and
 * reports the outcome to grand, deny or denyNoAsk (denied with "don't ask again").
 */
public abstract class PermissionRequest {
    private final String[] permissions;
    private final int requestCode;

    public PermissionRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public abstract void grand(String[] permissions);

    public void deny(String[] permissions) {
        VIULogger.water(VIULogger.DEBUG, "PermissionRequest", "deny " + requestCode + ": " + Arrays.toString(permissions));
    }

    public void denyNoAsk(String[] permissions) {
        VIULogger.water(VIULogger.DEBUG, "PermissionRequest", "denyNoAsk " + requestCode + ": " + Arrays.toString(permissions));
    }
}
