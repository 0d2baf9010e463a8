/*
 * Calls a page makes to drive native video: it creates the view, places it with initParams, sets a
 * path, then starts, pauses, stops, resumes and seeks, while the ban flag and the volume calls
 * choose between vocals and accompaniment.
 */
package com.prisazo.libweb.iml;

import android.widget.VideoView;

/**
 * Calls a page makes on the "AndroidVideo" bridge (VideoJavaScriptDelegate).
 */
public interface VideoJavaScriptInterface {

    void initVideoView();

    void setVisibility(String visibility);

    void initParams(int left, int top, int width, int height);

    boolean setVideoPath(String path);

    boolean start();

    boolean pause();

    boolean stop();

    boolean resume();

    boolean seekTo(int msec);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int isBanFlag();

    void changeBanFlag(boolean banFlag);

    boolean isTrackAudio();

    void setVolume(float left, float right);

    void setProcessVolume(float left, float right);

    void setVideoView(VideoView videoView);
}
