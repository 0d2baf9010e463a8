package com.draletro.ui.interfaces.adapter;

import android.app.Activity;
import android.content.Intent;

import com.draletro.play.api.ActionType;
import com.draletro.ui.interfaces.ICloudTask;

/**
 * Base of the cloud file tasks: keeps the activity the task works against, and receives the
 * permission results (through PermissionRequest2), the picker results and the files the app
 * supplies itself. A task overrides the steps it takes part in.
 */
public abstract class CloudTaskAdapter implements ICloudTask {
    protected Activity mActivity;

    @Override
    public void with(Activity activity) {
        this.mActivity = activity;
    }

    public void grand(String[] permissions) {
    }

    public void deny(String[] permissions) {
    }

    public void denyNoAsk(String[] permissions) {
    }

    /**
     * True when the result belonged to this task.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * True when this task took the file the app handed over for this step.
     */
    public boolean sendFileData(ActionType actionType, Object data) {
        return false;
    }
}
