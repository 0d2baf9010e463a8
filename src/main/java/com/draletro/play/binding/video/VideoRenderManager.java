package com.draletro.play.binding.video;

public class VideoRenderManager {
    public static com.draletro.play.binding.video.VideoRenderManager getInstance() { return null; }
    public void release() {}
}
