package com.draletro.ui.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * One kind of cloud file task. TaskDispatcher hands it the activity first, then the task's
 * arguments.
 */
public interface ICloudTask {
    void with(Activity activity);

    void onWork(Bundle bundle);
}
