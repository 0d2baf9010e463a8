/*
 * Holds decoded MediaCodec output buffers in a small FIFO, so each is released only after the next
 * texture update, or when the queue grows past two. A single process-wide instance owns one
 * handler thread that performs the releases requested by updateTexImageFinished. decodeFinished
 * releases its overflow directly on the calling thread. All queue access is guarded by the queue's
 * own lock.
 */
package io.welvilio.vr;

import android.os.Handler;
import android.os.HandlerThread;

import io.welvilio.MediaCodecWrapper;

import java.util.LinkedList;

/**
 * 跟踪已解码帧，在 updateTexImage 后于工作线程 releaseOutputBuffer。
 */
public class RenderFlowHelper {

    private static RenderFlowHelper sInstance = new RenderFlowHelper();

    public static RenderFlowHelper getInstance() {
        return sInstance;
    }

    class DecodedFrameInfo{
        boolean releaseOutput;
        long pts;
        long decodeFinishMs;
        long renderFinishMs;
        int mediaCodecIndex;

        MediaCodecWrapper mediaCodec;

        DecodedFrameInfo(long pts, long decodeFinishMs, int mediaCodecIndex, MediaCodecWrapper mediaCodec) {
            this.pts = pts;
            this.decodeFinishMs = decodeFinishMs;
            this.mediaCodecIndex = mediaCodecIndex;
            this.mediaCodec = mediaCodec;

        }
    }

    private final LinkedList<DecodedFrameInfo> frameInfoQueue = new LinkedList<>();
    private Handler workHandler;

    private RenderFlowHelper() {
        if (workHandler == null){
            HandlerThread handlerThread = new HandlerThread("mediacodec_release");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
        }
    }

    public void decodeFinished(long pts,long decodeFinishMs,int mediaCodecIndex,MediaCodecWrapper mediaCodec){
        synchronized(frameInfoQueue){
            frameInfoQueue.addLast(new DecodedFrameInfo(pts,decodeFinishMs,mediaCodecIndex, mediaCodec));
            // At most two frames stay pending. When a third is added, the oldest is released here
            // synchronously rather than waiting for a texture update.
            if (frameInfoQueue.size() > 2) {
                DecodedFrameInfo pollItem = frameInfoQueue.pollFirst();
                pollItem.mediaCodec.releaseOutputBuffer(pollItem.mediaCodecIndex,true);
            }
        }

    }

    public void renderFinished(long pts,long renderFinishMs){
        synchronized(frameInfoQueue){
            // Every entry with a matching pts is stamped, since duplicate timestamps are not
            // rejected.
            for (DecodedFrameInfo t : frameInfoQueue) {
                if (t.pts == pts){
                    t.renderFinishMs = renderFinishMs;
                }
            }
        }
    }

    public void updateTexImageFinished(long pts, long timeMs){
        synchronized(frameInfoQueue){
            // Pops the oldest frame whatever its pts, so calls must match decode order one to one.
            // The release runs later on the worker thread, outside the lock.
            DecodedFrameInfo pollItem = frameInfoQueue.pollFirst();
            if (pollItem != null){
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pollItem.mediaCodec.releaseOutputBuffer(pollItem.mediaCodecIndex,true);
                    }
                });
            }
        }
    }

}
