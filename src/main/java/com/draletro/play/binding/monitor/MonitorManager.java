/*
 * Measurements flow into one Latency object, which all four getters return. The tick runs on the
 * main looper, takes a sample (resetting the render figures) and passes it with the current time
 * to each enabled reporter. Registering the first reporter starts the one-second chain. It stops
 * when the list empties, either by unregister removing the callback or by the tick itself not
 * reposting.
 */
package com.draletro.play.binding.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draletro.play.binding.monitor.handle.PlayStreamReporter;
import com.draletro.play.binding.monitor.handle.UserInfoReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stream monitor: collects RTT and render/decode delays as they are measured and hands a sample to
 * every enabled reporter once a second while at least one is registered. init starts the reporters.
 */
public class MonitorManager {
    private static volatile MonitorManager instance;
    /**
     * Copy-on-write so the tick can iterate while reporters register or unregister from other
     * threads.
     */
    private final List<MonitorReporter> reporters = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Latency latency = new Latency();
    private final MonitorPanel monitorPanel = new MonitorPanel();
    private final List<MonitorLifecycle> lifecycles = new ArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain; register restarts it.
            if (reporters.isEmpty()) return;
            // Sampled even when no reporter is enabled, so those render figures are dropped.
            MonitorData data = latency.sample();
            long now = System.currentTimeMillis();
            for (MonitorReporter r : reporters) {
                if (r.isEnabled()) r.onReport(now, data);
            }
            handler.postDelayed(this, 1000);
        }
    };
    private Context context;

    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) instance = new MonitorManager();
            }
        }
        return instance;
    }

    /** Starts the stream reporters (the app's stream parameters, the user report), replacing earlier ones. */
    public void init(Context context) {
        this.context = context;
        // Stops the previous reporters first, so calling init again does not leave two sets
        // running.
        for (MonitorLifecycle lifecycle : lifecycles) {
            lifecycle.stop();
        }
        lifecycles.clear();
        lifecycles.add(new PlayStreamReporter());
        lifecycles.add(new UserInfoReporter());
        for (MonitorLifecycle lifecycle : lifecycles) {
            lifecycle.start();
        }
    }

    public void register(MonitorReporter reporter) {
        if (reporter != null && !reporters.contains(reporter)) {
            reporters.add(reporter);
            // Only the first reporter posts the tick; later ones join the running chain instead of
            // starting a second one.
            if (reporters.size() == 1) handler.postDelayed(tick, 1000);
        }
    }

    public void unregister(MonitorReporter reporter) {
        reporters.remove(reporter);
        if (reporters.isEmpty()) handler.removeCallbacks(tick);
    }

    public MonitorPanel getMonitorPanel() {
        return monitorPanel;
    }

    /** RTT as the quality monitor sees it. */
    public Latency getQualityMonitor() {
        return latency;
    }

    public Latency getNetworkStats() {
        return latency;
    }

    public Latency getCurrent() {
        return latency;
    }

    public Latency getDelayMonitor() {
        return latency;
    }

    /** Latest RTT and the render delays of the current second. */
    public static class Latency {
        private volatile int rtt;
        private volatile long rttTime;
        /**
         * These three are guarded by the object lock; rtt and rttTime are volatile and written
         * without it.
         */
        private long renderSum;
        private int renderCount;
        private int renderMax;

        public void onRtt(int ms) {
            updateRtt(ms);
        }

        public void updateRtt(int ms) {
            rtt = ms;
            rttTime = System.currentTimeMillis();
        }

        public PingSnapshot getSample() {
            return new PingSnapshot(rtt, rttTime);
        }

        public synchronized void recordRenderDelay(long delayNs) {
            // Integer division truncates: 16_700_000 ns records 16 ms.
            int ms = (int) (delayNs / 1_000_000L);
            renderSum += ms;
            renderCount++;
            renderMax = Math.max(renderMax, ms);
        }

        synchronized MonitorData sample() {
            MonitorData d = new MonitorData();
            d.rtt = rtt;
            // Integer average, e.g. delays 16, 17 and 17 give 50 / 3 = 16; with no frames it is 0
            // and noFrame is set.
            d.decodeLatencyAve = renderCount == 0 ? 0 : (int) (renderSum / renderCount);
            d.decodeLatencyMax = renderMax;
            // Totals add the latest RTT: an average of 16 and an rtt of 40 give 56.
            d.totalLatencyAve = d.decodeLatencyAve + rtt;
            d.totalLatencyMax = renderMax + rtt;
            d.noFrame = renderCount == 0;
            d.receiveTime = System.currentTimeMillis();
            // Reset so the next sample covers only frames since this one.
            renderSum = 0;
            renderCount = 0;
            renderMax = 0;
            return d;
        }
    }
}
