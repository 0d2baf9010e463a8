package com.draletro.component.manager;

import android.app.Activity;
import android.content.Intent;

import com.draletro.core.SDKManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.ActionType;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.task.TaskDispatcher;

/**
 * Plugs the SDK's UI components into the play activity: the cloud file tasks (TaskDispatcher)
 * receive the remote tasks, the picker results and the files the app hands over.
 */
public class ComponentManager {
    private static volatile com.draletro.component.manager.ComponentManager instance;
    public static com.draletro.component.manager.ComponentManager getInstance() { if (instance == null) { synchronized (ComponentManager.class) { if (instance == null) instance = new ComponentManager(); } } return instance; }

    private TaskDispatcher taskDispatcher;

    public void with(Activity activity) {
        ResourceLookup.attach(activity);
        taskDispatcher = new TaskDispatcher(activity);
    }

    public void onApply(SDKManager sdkManager) {
        if (taskDispatcher != null) {
            sdkManager.setOnCloudTaskListener(taskDispatcher);
        }
    }

    /** A picker or camera result goes to the first task that owns it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (taskDispatcher == null) {
            return;
        }
        for (ICloudTask task : taskDispatcher.tasks.values()) {
            if (task instanceof CloudTaskAdapter && ((CloudTaskAdapter) task).onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /** A file the app picked itself for a step it took over goes to the task of that step. */
    public void sendFileData(ActionType actionType, Object data) {
        if (taskDispatcher == null) {
            return;
        }
        for (ICloudTask task : taskDispatcher.tasks.values()) {
            if (task instanceof CloudTaskAdapter && ((CloudTaskAdapter) task).sendFileData(actionType, data)) {
                return;
            }
        }
    }

    public void reset() {
        if (taskDispatcher != null) {
            APPListenerHelper.getInstance().getCloudTaskListeners().remove(taskDispatcher);
            taskDispatcher = null;
        }
    }

    public void release() {
        reset();
        ResourceLookup.attach(null);
    }

    public void setResource(android.content.res.Resources a0, java.lang.String a1) {}
}
