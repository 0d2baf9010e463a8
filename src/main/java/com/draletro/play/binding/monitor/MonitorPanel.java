/*
 * Each setter stores one volatile figure and asks for a redraw. drawPending lets only one redraw
 * be queued on the main thread, and that redraw reads every figure when it runs, so a burst of
 * setters is drawn once with its latest values. Nothing is drawn when there is no target view or
 * its info is hidden.
 */
package com.draletro.play.binding.monitor;

import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.utils.AppExecutors;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stream numbers on the play view's info overlay. Each update is drawn on the main thread
 * while the overlay is shown; updates that come in together are drawn once.
 */
public class MonitorPanel {
    private volatile int bitrate;
    private volatile int decodeTime;
    private volatile int displayBitrate;
    private volatile int outputFrameRate;
    private volatile int receivedFrameRate;
    private volatile int rtt;
    private volatile int lossRate10000;
    /**
     * True while a redraw is queued and has not started.
     */
    private final AtomicBoolean drawPending = new AtomicBoolean();

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
        draw();
    }

    public void setDecodeTime(int decodeTimeMs) {
        this.decodeTime = decodeTimeMs;
        draw();
    }

    public void setDisplayBitrate(int displayBitrate) {
        this.displayBitrate = displayBitrate;
        draw();
    }

    public void setOutputFrameRate(int outputFrameRate) {
        this.outputFrameRate = outputFrameRate;
        draw();
    }

    public void setReceivedFrameRate(int receivedFrameRate) {
        this.receivedFrameRate = receivedFrameRate;
        draw();
    }

    public void setRtt(int rttMs) {
        this.rtt = rttMs;
        draw();
    }

    public void setLossRate(int lossRate10000) {
        this.lossRate10000 = lossRate10000;
        draw();
    }

    public String getText() {
        // Bitrate shows displayBitrate when positive, else bitrate; a loss of 1234 prints as 12.34
        // and 5 as 0.05.
        return "RTT " + rtt + " ms\n"
                + "FPS " + receivedFrameRate + " recv / " + outputFrameRate + " out\n"
                + "Decode " + decodeTime + " ms\n"
                + "Bitrate " + (displayBitrate > 0 ? displayBitrate : bitrate) + " kbps\n"
                + "Loss " + lossRate10000 / 100 + "." + String.format("%02d", lossRate10000 % 100) + " %";
    }

    private void draw() {
        if (!drawPending.compareAndSet(false, true)) {
            return;
        }
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Cleared before the text is built, so a setter that lands during this run queues
                // another redraw rather than being lost.
                drawPending.set(false);
                LightPlayView view = LPViewManager.getInstance().getTargetView();
                if (view != null && view.isInfoShow()) {
                    view.setInfoText(getText());
                }
            }
        });
    }
}
