/*
 * Keeps three copy-on-write listener lists and fans each event out in a fixed order: every
 * VideoCallback, then every VideoControl, then every VideoDecodeParams. A register or unregister
 * during a dispatch does not disturb it, because each loop walks the snapshot its list had when
 * the loop began.
 */
package com.draletro.adapter.xrtc.base.event;

import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoControl;
import com.draletro.play.binding.video.VideoDecodeParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the render pipeline's video events to the renderer's registered parties (the player as
 * VideoCallback and VideoControl, the session as VideoDecodeParams). Codes: 1 first frame
 * received, 2 first frame rendered (again after each pause), 3 sink paused.
 */
public class EventDispatcher {
    public static final int EVENT_FIRST_FRAME_RECEIVED = 1;
    public static final int EVENT_FIRST_FRAME_RENDERED = 2;
    public static final int EVENT_SINK_PAUSED = 3;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile EventDispatcher instance;
    private final List<VideoCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<VideoControl> controls = new CopyOnWriteArrayList<>();
    private final List<VideoDecodeParams> decodeParams = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored and an already registered callback is not added twice, so each listener gets
     * one call per event.
     */
    public void register(VideoCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void register(VideoControl control) {
        if (control != null && !controls.contains(control)) {
            controls.add(control);
        }
    }

    public void register(VideoDecodeParams params) {
        if (params != null && !decodeParams.contains(params)) {
            decodeParams.add(params);
        }
    }

    /**
     * Removing an unregistered or null listener leaves the list unchanged.
     */
    public void unregister(VideoCallback callback) {
        callbacks.remove(callback);
    }

    public void unregister(VideoControl control) {
        controls.remove(control);
    }

    public void unregister(VideoDecodeParams params) {
        decodeParams.remove(params);
    }

    /**
     * A listener that throws ends the dispatch there, and later listeners, including those in the
     * following lists, miss this event. For example, code 2 reaches all callbacks before any
     * control sees it.
     */
    public void dispatch(int code, Object arg1, Object arg2) {
        for (VideoCallback callback : callbacks) {
            callback.onVideoEvent(code, arg1, arg2);
        }
        for (VideoControl control : controls) {
            control.onStreamEvent(code, arg1, arg2);
        }
        for (VideoDecodeParams params : decodeParams) {
            params.onVideoEvent(code, arg1, arg2);
        }
    }
}
