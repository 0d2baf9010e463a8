package com.draletro.play.api;

/** Result of a log upload: files in all, uploaded and failed (-1, 0, 0 and the reason when it could not start). */
public interface OnLogUploadListener {
    void onResult(int total, int success, int failed, String msg);
}
