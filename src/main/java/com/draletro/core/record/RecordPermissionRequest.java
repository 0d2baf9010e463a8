package com.draletro.core.record;

import com.draletro.play.api.PermissionRequest;

/**
 * Passes the results of a permission request on to the AudioRecordHelper singleton. Only denyNoAsk
 * also runs the base behaviour.
 */
public class RecordPermissionRequest extends PermissionRequest {
    public RecordPermissionRequest(String[] permissions, int code) {
        super(permissions, code);
    }

    @Override
    public void deny(String[] permissions) {
        AudioRecordHelper.getInstance().onPermissionDeny(permissions);
    }

    @Override
    public void denyNoAsk(String[] permissions) {
        super.denyNoAsk(permissions);
        AudioRecordHelper.getInstance().onPermissionDenyNoAsk(permissions);
    }

    @Override
    public void grand(String[] permissions) {
        AudioRecordHelper.getInstance().onPermissionGranted(permissions);
    }
    // --- added: members that callers use ---

    // --- end added ---
}
