package com.draletro.component.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.controller.gamepad.GamePadServiceImpl;
import com.controller.gamepad.IGamePadService;
import com.draletro.core.SDKManager;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.play.api.ActionType;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.task.TaskDispatcher;

import java.lang.ref.WeakReference;

/**
 * The play screen's components, applied each time SDKManager binds a render target: the gamepad
 * service (on-screen pad over the play view, keyboards and the game's text input, which the control
 * stream reaches as the input target) and the cloud-task dispatcher. reset() tears down the previous
 * screen's components.
 */
public class ComponentManager {
    private static final String TAG = "ComponentManager";
    private static volatile ComponentManager instance;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private IGamePadService gamePadService;
    private TaskDispatcher taskDispatcher;
    private Resources resources;
    private String packageName;

    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) instance = new ComponentManager();
            }
        }
        return instance;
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

    public void with(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Creates the screen's gamepad service and shows the pad, and the cloud-task dispatcher. */
    public void onApply(SDKManager sdkManager) {
        Activity act = activity.get();
        if (act == null) {
            VIULogger.water(6, TAG, "onApply without activity");
            return;
        }
        gamePadService = new GamePadServiceImpl();
        if (resources != null) {
            gamePadService.setResource(resources, packageName);
        }
        ReflectInvoker.getInstance().setInputTarget(gamePadService);
        gamePadService.showGamePad();
        taskDispatcher = new TaskDispatcher(act);
        APPListenerHelper.getInstance().addOnCloudTaskListener(taskDispatcher);
    }

    /** Resources of a plugin package: kept for the next components and handed to the current ones. */
    public void setResource(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
        if (gamePadService != null) {
            gamePadService.setResource(resources, packageName);
        }
    }

    /** A picker or camera result goes to the cloud task that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (taskDispatcher == null) {
            return;
        }
        for (ICloudTask task : taskDispatcher.tasks.values()) {
            if (task instanceof CloudTaskAdapter && ((CloudTaskAdapter) task).onActivityResult(requestCode, resultCode, intent)) {
                return;
            }
        }
    }

    /** The app's answer to a cloud task's action goes to the task that takes it. */
    public void sendFileData(ActionType type, Object obj) {
        if (taskDispatcher == null) {
            return;
        }
        for (ICloudTask task : taskDispatcher.tasks.values()) {
            if (task instanceof CloudTaskAdapter && ((CloudTaskAdapter) task).sendFileData(type, obj)) {
                return;
            }
        }
    }

    public void release() {
        reset();
        activity = new WeakReference<>(null);
        ReflectInvoker.getInstance().setInputTarget(null);
    }
}
