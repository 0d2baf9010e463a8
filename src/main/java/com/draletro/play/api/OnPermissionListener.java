package com.draletro.play.api;

/** The SDK needs runtime permissions; the app may ask for them itself. */
public interface OnPermissionListener {
    void onPermission(String[] permissions, int requestCode);
}
