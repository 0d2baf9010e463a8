/*
 * Routes incoming cloud tasks by integer type to handler objects built once per dispatcher.
 * onTaskReceive returns early unless PermissionChecker reports the activity as granted. It then
 * looks up the handler, binds it to the activity with with, and calls onWork with the bundle;
 * types without an entry are ignored.
 */
package com.draletro.ui.task;

import android.app.Activity;
import android.os.Bundle;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.ui.download.DownloadFileTask;
import com.draletro.ui.download.DownloadImageTask;
import com.draletro.ui.download.DownloadVideoTask;
import com.draletro.ui.download.UploadImageTask;
import com.draletro.ui.download.UploadVideoTask;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.media.PermissionChecker;

import java.util.HashMap;

public final class TaskDispatcher implements OnCloudTaskListener {

    public static final String TAG = "a";

    public final Activity activity;
    /**
     * One instance per type lives as long as the dispatcher, so state a task keeps between calls,
     * such as UploadVideoTask's put URL, carries over to the next task of the same type.
     */
    public final HashMap<Integer, ICloudTask> tasks = new HashMap<>();

    public TaskDispatcher(Activity activity) {
        this.activity = activity;

        tasks.put(2, new DownloadImageTask());
        tasks.put(3, new UploadImageTask(activity));
        tasks.put(5, new DownloadVideoTask());
        tasks.put(6, new DownloadFileTask());
        tasks.put(11, new UploadVideoTask(activity));
    }

    @Override
    public void onTaskReceive(int taskType, Bundle bundle) {
        VIULogger.water(VIULogger.DEBUG, TAG, "onTaskReceive: " + taskType);
        if(!PermissionChecker.isGranted(activity)) {
            return;
        }

        ICloudTask task = tasks.get(taskType);
        if (task != null) {
            task.with(activity);
            task.onWork(bundle);
        }
    }

}
