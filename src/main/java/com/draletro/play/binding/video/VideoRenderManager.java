/*
 * Lazily created double-checked singleton whose release does nothing here.
 */
package com.draletro.play.binding.video;

public class VideoRenderManager {
    private static volatile com.draletro.play.binding.video.VideoRenderManager instance;
    /**
     * The volatile field lets the unlocked first null check see a fully built instance.
     */
    public static com.draletro.play.binding.video.VideoRenderManager getInstance() { if (instance == null) { synchronized (VideoRenderManager.class) { if (instance == null) instance = new VideoRenderManager(); } } return instance; }
    public void release() {}
}
