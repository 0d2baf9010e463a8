package com.draletro.component.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.controller.gamepad.GamePadServiceImpl;
import com.controller.gamepad.IGamePadService;

import com.draletro.core.SDKManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.play.api.ActionType;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.task.TaskDispatcher;

/**
 * Plugs the SDK's UI components into the play activity: the cloud file tasks (TaskDispatcher)
 * receive the remote tasks, the picker results and the files the app hands over; the gamepad
 * service shows the on-screen pad over the play view and is the control stream's input target
 * (the game's text input).
 */
public class ComponentManager {
    private static volatile com.draletro.component.manager.ComponentManager instance;
    public static com.draletro.component.manager.ComponentManager getInstance() { if (instance == null) { synchronized (ComponentManager.class) { if (instance == null) instance = new ComponentManager(); } } return instance; }

    private TaskDispatcher taskDispatcher;
    private IGamePadService gamePadService;
    private Resources resources;
    private String packageName;

    public void with(Activity activity) {
        ResourceLookup.attach(activity);
        taskDispatcher = new TaskDispatcher(activity);
    }

    public void onApply(SDKManager sdkManager) {
        if (taskDispatcher != null) {
            sdkManager.setOnCloudTaskListener(taskDispatcher);
        }
        gamePadService = new GamePadServiceImpl();
        if (resources != null) {
            gamePadService.setResource(resources, packageName);
        }
        ReflectInvoker.getInstance().setInputTarget(gamePadService);
        gamePadService.showGamePad();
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
        if (gamePadService != null) {
            gamePadService.onDestroy();
            gamePadService = null;
        }
        if (taskDispatcher != null) {
            APPListenerHelper.getInstance().getCloudTaskListeners().remove(taskDispatcher);
            taskDispatcher = null;
        }
    }

    public void release() {
        reset();
        ResourceLookup.attach(null);
        ReflectInvoker.getInstance().setInputTarget(null);
    }

    /** Resources of a plugin package: kept for the next gamepad service and handed to the current one. */
    public void setResource(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
        if (gamePadService != null) {
            gamePadService.setResource(resources, packageName);
        }
    }
}
