package com.draletro.play.api;

import java.io.BufferedInputStream;

/** A cloud file download: its stream as it arrives, then the saved path, or why it failed. */
public interface OnFileDataCallBack {
    void onDownloadResult(BufferedInputStream inputStream);

    void onSuccess(String path);

    void onFailed(String msg);
}
