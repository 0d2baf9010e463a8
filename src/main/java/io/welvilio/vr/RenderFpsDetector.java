/*
 * Tracks per-frame info objects keyed by presentation timestamp and decides which rendered frames
 * count as real releases. Info is queued per pts in FIFO order, so repeated timestamps are handed
 * back in the order they were added. Map access is synchronized on the map itself, while the
 * pacing counters used by renderRelease are outside that lock.
 */
package io.welvilio.vr;

import android.util.LongSparseArray;

import java.util.ArrayDeque;

public class RenderFpsDetector {

    private long mRenderStartMs;
    private int mRealRenderCount;

    private final LongSparseArray<ArrayDeque<Object>> mFrameInfoQueue = new LongSparseArray<>();

    public boolean isInQueue(long renderPts) {
        synchronized (mFrameInfoQueue) {
            return mFrameInfoQueue.indexOfKey(renderPts) >= 0;
        }
    }

    public boolean renderRelease(long decodeDelayableMs) {
        boolean real = false;
        long curMs = getNowTimeMs();
        if (mRenderStartMs == 0) {
            mRenderStartMs = curMs;
        }
        // The pacing window restarts after every eight real releases.
        if (mRealRenderCount >= 8) {
            mRenderStartMs = curMs;
            mRealRenderCount = 0;
        }

        long renderSpend = curMs - mRenderStartMs;
        // Passes whenever the delay is under 140 ms. Otherwise about 42 ms per counted release
        // must have passed since the window began. Example: with 3 counted, a call 100 ms in fails
        // (100 is not above 126), and one at 130 ms passes.
        if (decodeDelayableMs < 140 || renderSpend > mRealRenderCount * 42) {
            real = true;
        }
        if (real) {
            mRealRenderCount ++;
        }
        return real;
    }

    public Object getFrameInfo(long renderPts) {
        synchronized (mFrameInfoQueue) {
            ArrayDeque<Object> queue = mFrameInfoQueue.get(renderPts);
            return queue != null ? queue.peekFirst() : null;
        }
    }

    public Object removeFrameInfo(long renderPts) {
        synchronized (mFrameInfoQueue) {
            ArrayDeque<Object> queue = mFrameInfoQueue.get(renderPts);
            if (queue == null) {
                return null;
            }
            Object frameInfo = queue.pollFirst();
            // Dropping the key once its deque empties keeps isInQueue true only for timestamps
            // that still hold info.
            if (queue.isEmpty()) {
                mFrameInfoQueue.remove(renderPts);
            }
            return frameInfo;
        }
    }

    public void queueInputBuffer(long pts, Object frameInfo) {
        synchronized (mFrameInfoQueue) {
            ArrayDeque<Object> queue = mFrameInfoQueue.get(pts);
            if (queue == null) {
                queue = new ArrayDeque<>();
                mFrameInfoQueue.put(pts, queue);
            }
            queue.offerLast(frameInfo);
        }
    }

    public int cacheSize() {
        synchronized (mFrameInfoQueue) {
            int size = 0;
            for (int i = 0; i < mFrameInfoQueue.size(); i++) {
                ArrayDeque<Object> queue = mFrameInfoQueue.valueAt(i);
                size += queue != null ? queue.size() : 0;
            }
            return size;
        }
    }

    public void clear() {
        synchronized (mFrameInfoQueue) {
            mFrameInfoQueue.clear();
        }
    }

    private long getNowTimeMs() {
        return System.nanoTime() / 1000000;
    }
}
