/*
 * Measures round-trip time by sending a timestamped probe packet every periodMs on a dedicated
 * handler thread and matching each echo by its timestamp. Each probe yields one sample: the echoed
 * delay, or 0 when no echo arrives within timeoutMs or the delay exceeds it. Samples go to the
 * listener, to the network stats and into a list, which estimate() drains into a percentile RTT
 * and a loss rate. configure should be called before start; start restarts on a fresh thread, and
 * stop ends probing and clears the samples.
 */
package com.draletro.core.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.player.PlayerControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RttEstimator {
    private static RttEstimator instance;
    private int periodMs = 3000;
    private int timeoutMs = 1 * 1000;
    /**
     * Percentile fraction used by estimate; 0.99 selects roughly the 99th-percentile sample.
     */
    private float validPercent = 0.99f;
    private Handler handler;
    private Listener listener;
    private static final int MSG_SEND_PULSE_RTT = 200;
    private static final int MSG_TIMEOUT_PULSE_RTT = 201;
    private static final int MSG_RTT = 202;
    /**
     * Probes still awaiting an echo or a timeout, keyed by send timestamp. The map is only touched
     * inside handleMessage, on the handler thread, and only its keys matter; sentMarker is the
     * placeholder value.
     */
    private Map<Long, Object> pendingSends = new HashMap<>();
    private Object sentMarker = new Object();

    /**
     * Guarded by synchronizing on the list itself, because recordRtt, estimate and stop all access
     * it.
     */
    private final List<Integer> rttSamples = new ArrayList<>();

    /**
     * lossRate is in hundredths of a percent, from 0 to 10000.
     */
    public static class Estimate{
        public int rttMs;
        public int lossRate;
        Estimate(int rttMs, int lossRate){
            this.rttMs = rttMs;
            this.lossRate = lossRate;
        }
    }

    public interface Listener{
        void onRttSample(int rttMs);
    }

    private RttEstimator(){}

    public static synchronized RttEstimator getInstance() {
        if(instance == null) {
            instance = new RttEstimator();
        }
        return instance;
    }

    public void configure(int periodMs, int timeoutMs, float percentValid) {
        VIULogger.water(Log.DEBUG, "RTTEstimator", "init: periodMs=" + periodMs + ", timeoutMs=" + timeoutMs + ", percentValid=" + percentValid);
        this.periodMs = periodMs;
        this.timeoutMs = timeoutMs;
        this.validPercent = percentValid;
    }


    public void start() {
        VIULogger.water(Log.DEBUG, "RTTEstimator", "START->");
        // Stopping first keeps a repeated start from leaving the previous thread's looper running
        // and probing.
        stop();
        HandlerThread handlerThread = new HandlerThread("RTTEstimator thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), handlerCallback);
        // The first probe goes out immediately, and each probe then schedules the next.
        handler.sendEmptyMessage(MSG_SEND_PULSE_RTT);
    }

    public void stop() {
        if (handler != null) {
            // Only the send loop is cancelled explicitly; quitting the looper discards the
            // remaining queued timeouts and echoes.
            handler.removeMessages(MSG_SEND_PULSE_RTT);
            handler.getLooper().quit();
            handler = null;
        }
        listener = null;
        synchronized (rttSamples) {
            rttSamples.clear();
        }
    }

    /** The echo of the probe sent at ts, delay ms after it: handed to the handler thread, which records it. */
    public void onRttReceived(long ts, int delay) {
        // Copied to a local so that a concurrent stop, which nulls the field, cannot intervene
        // between the check and the send.
        Handler h = handler;
        if (h != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("ts", ts);
            bundle.putInt("delay", delay);
            h.obtainMessage(MSG_RTT, bundle).sendToTarget();
        }
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_PULSE_RTT:
                    // The same timestamp serves as the packet payload, the pending key and the
                    // timeout's obj, which is how echoes and timeouts find their probe.
                    long ts = VideoBinding.currentTimestamp();
                    PlayerControl.getInstance().getInputSender().send(ControlPacketBuilder.buildRttPacket(ts));
                    pendingSends.put(ts, sentMarker);
                    Handler h = handler;
                    if (h != null) {
                        Message timeoutmsg = Message.obtain();
                        timeoutmsg.what = MSG_TIMEOUT_PULSE_RTT;
                        timeoutmsg.obj = ts;
                        if (h != null) {
                            // The timeout and the next send are both scheduled from this send, so
                            // the period is measured from each send.
                            h.sendMessageDelayed(timeoutmsg, timeoutMs);
                            h.sendEmptyMessageDelayed(MSG_SEND_PULSE_RTT, periodMs);
                        }
                    }
                    break;
                case MSG_TIMEOUT_PULSE_RTT: {
                    long rttMsgTs = (long) msg.obj;
                    // Whichever of echo and timeout arrives first removes the entry, and the other
                    // then finds no key, so each probe records once. Example with timeoutMs 1000:
                    // a timeout fired at 1000 ms records 0, and an echo at 1200 ms is then
                    // ignored.
                    if (pendingSends.containsKey(rttMsgTs)) {
                        recordRtt(0);
                        pendingSends.remove(rttMsgTs);
                    }
                }
                break;
                case MSG_RTT: {
                    Bundle bundle = (Bundle) msg.obj;
                    long rttTs = bundle.getLong("ts");
                    int rttValue = bundle.getInt("delay");
                    if (pendingSends.containsKey(rttTs)) {
                        // An echo whose reported delay exceeds timeoutMs still counts as lost (0).
                        recordRtt(rttValue <= timeoutMs ? rttValue : 0);
                        pendingSends.remove(rttTs);
                    }
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 0 is the loss marker, both here and in estimate.
     */
    private void recordRtt(int rttMs) {
        if (listener != null) {
            listener.onRttSample(rttMs);
        }
        MonitorManager.getInstance().getNetworkStats().updateRtt(rttMs);
        synchronized (rttSamples) {
            rttSamples.add(rttMs);
        }
    }

    public Estimate estimate() {
        int rttMs;
        int lossRate;
        synchronized (rttSamples) {
            // Example: with 10 samples and validPercent 0.99, (int)9.9 − 1 = 8, so the
            // ninth-smallest sample is chosen; with 1 sample the index is −1, clamped to 0. Lost
            // probes are 0 and sort first.
            Collections.sort(rttSamples);
            int validIndex = (int) (rttSamples.size() * validPercent) - 1;
            if (validIndex < 0) {
                validIndex = 0;
            } else if (validIndex > rttSamples.size() - 1) {
                validIndex = rttSamples.size() - 1;
            }
            rttMs = rttSamples.isEmpty() ? 0 : rttSamples.get(validIndex);
            int timeoutCount = 0;
            for (int i = 0; i < rttSamples.size(); i++) {
                if (rttSamples.get(i) == 0) {
                    timeoutCount++;
                }
            }
            lossRate = 0;
            if(rttSamples.size() > 0) {
                // Example: 3 zeros among 10 samples gives 3000, meaning 30.00%.
                lossRate = timeoutCount * 10000 / rttSamples.size();
            }
            // Each call drains the list, so every estimate covers only the samples since the
            // previous call.
            rttSamples.clear();
        }
        VIULogger.water(Log.DEBUG,"RTTEstimator", "RTTEstimator lossRate="+lossRate+", Max99RTT=" + rttMs);
        return new Estimate(rttMs, lossRate);
    }
}
