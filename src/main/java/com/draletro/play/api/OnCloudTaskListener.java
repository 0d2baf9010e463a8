package com.draletro.play.api;

import android.os.Bundle;

/** A remote file task of the cloud game (type: 2, 3, 5, 6 or 11; arguments fileName, fileUrl). */
public interface OnCloudTaskListener {
    void onTaskReceive(int taskType, Bundle bundle);
}
