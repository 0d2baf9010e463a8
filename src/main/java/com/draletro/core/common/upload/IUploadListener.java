/*
 * UploadManager reports a final 100% progress and success, or a failure message.
 */
package com.draletro.core.common.upload;

public interface IUploadListener {
    void onProgress(String filePath, long currentSize, long totalSize, double percent);

    void onUploadFailed(String msg);

    void onUploadSuc();
}
