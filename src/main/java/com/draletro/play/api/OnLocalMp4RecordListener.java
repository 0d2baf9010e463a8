/*
 * Local MP4 recording outcome: the finished file's path, or a failure message.
 */
package com.draletro.play.api;

public interface OnLocalMp4RecordListener {
    void onRecordFinished(String path);

    void onRecordFailed(String msg);
}
