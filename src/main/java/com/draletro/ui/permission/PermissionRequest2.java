/*
 * Forwards each of the three permission outcomes of the base request to the task's method of the
 * same name, passing the permission array on unchanged.
 */
package com.draletro.ui.permission;

import com.draletro.play.api.PermissionRequest;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;

/**
 * Permission request of a cloud file task: the outcome goes back to the task.
 */
public class PermissionRequest2 extends PermissionRequest {
    /**
     * Needed by every callback, so a null task makes each outcome throw.
     */
    private final CloudTaskAdapter task;

    public PermissionRequest2(CloudTaskAdapter task, String[] permissions, int requestCode) {
        super(permissions, requestCode);
        this.task = task;
    }

    @Override
    public void grand(String[] permissions) {
        task.grand(permissions);
    }

    @Override
    public void deny(String[] permissions) {
        task.deny(permissions);
    }

    @Override
    public void denyNoAsk(String[] permissions) {
        task.denyNoAsk(permissions);
    }
}
