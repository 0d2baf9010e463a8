/*
 * Fires a TickListener at a fixed period in seconds or minutes, optionally aligned to clock
 * boundaries, and passes each callback the ms elapsed since the previous one. A one-second aligned
 * trigger is handed to QualityReportSecondScheduler and shares its thread. Every other trigger
 * owns a HandlerThread whose TriggerHandler reposts TRIGGER after each tick, shortening the next
 * wait when a tick ran late. start must come before any tick. stop cancels pending ticks, posts
 * RELEASE so onStop runs on the trigger thread, and quits that thread.
 */
package com.draletro.core.datareport.qualityReport.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PeriodicTrigger {
    /**
     * Message codes for TriggerHandler: TRIGGER runs a tick and reschedules, RELEASE delivers
     * onStop after stop.
     */
    private static final int TRIGGER = 10000;
    private static final int RELEASE = 10001;
    /**
     * A late tick landing more than this many ms past a whole second gets an extra 50 ms trimmed
     * from the next wait.
     */
    private static final int OFFSET_MS = 100;
    private final int period;
    private final TimeUnit unit;
    private final boolean aligned;
    private final String label;
    /**
     * Period in ms, e.g. 5 SECONDS gives 5000 and 2 MINUTES gives 120000.
     */
    private final int periodMs;
    /**
     * True only for a 1-second aligned trigger; such an instance creates no thread or handler and
     * relies on the shared scheduler.
     */
    private final boolean sharedScheduler;
    private volatile boolean running = false;
    private volatile TickListener listener;
    private HandlerThread thread;
    private TriggerHandler handler;
    /**
     * Wall-clock time of the latest tick, or of start before the first tick; each reported delay
     * is measured from it.
     */
    private long lastTriggerMs;
    /**
     * First scheduled target time; 0 means nothing has been scheduled yet.
     */
    private long nextTriggerMs;

    public PeriodicTrigger(int period, TimeUnit unit, boolean aligned, String label) {
        this.period = period;
        this.unit = unit;
        this.aligned = aligned;
        this.label = label;

        if (TimeUnit.SECONDS == unit) {
            periodMs = period * 1000;
        } else if (TimeUnit.MINUTES == unit) {
            periodMs = period * 60 * 1000;
        } else {
            throw new IllegalArgumentException("timeunit must be minute or second");
        }

        sharedScheduler = TimeUnit.SECONDS == unit && period == 1 && aligned;
        if (!sharedScheduler) {
            thread = new HandlerThread("PT-" + label);
            thread.start();
            handler = new TriggerHandler(thread.getLooper());
        }
    }

    // 计算首次触发时间（对齐时取周期边界），以相对延时投递到 handler。
    private void scheduleFirst() {
        long currentTimeMs = System.currentTimeMillis();
        Date date1 = new Date(currentTimeMs);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS ZZZZ",Locale.getDefault());

        // Schedules only while nextTriggerMs is 0, so a repeated start does not post a second
        // TRIGGER chain.
        if (nextTriggerMs == 0) {
            // Aligned: the time is rounded down to a period boundary and one period is added. For
            // example, period 5 s at 12:00:07.300 gives 12:00:05.000 + 5000 = 12:00:10.000, a 2700
            // ms first delay; period 15 min at 10:37:20 gives 10:45:00.
            if (aligned) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentTimeMs);

                if (TimeUnit.SECONDS == unit) {
                    int second = cal.get(Calendar.SECOND);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.set(Calendar.SECOND, second - second % period);
                } else if (TimeUnit.MINUTES == unit) {
                    int minute = cal.get(Calendar.MINUTE);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.set(Calendar.MINUTE, minute - minute % period);
                }
                lastTriggerMs = currentTimeMs;
                nextTriggerMs = cal.getTimeInMillis() + periodMs;
            } else {
                // Unaligned: the first tick comes exactly one period from now.
                lastTriggerMs = currentTimeMs;
                nextTriggerMs = currentTimeMs + periodMs;
            }

            VIULogger.water(Log.DEBUG, "PeriodTrigger-" + label,
                    "START:" + sdf.format(date1) + ", mLastTriggerTimeMs: " + lastTriggerMs
                            + ", mNextTriggerTimeMs: " + nextTriggerMs
                            + ", delay: " + (nextTriggerMs - currentTimeMs));

            // handler is null only for a shared-scheduler trigger, and start never sends those
            // here.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(TRIGGER, nextTriggerMs - currentTimeMs);
            }
        }
    }

    public void start(TickListener listener) {
        // running is set before scheduling so the first TRIGGER is not dropped by the running
        // check in handleMessage.
        running = true;
        this.listener = listener;
        if (sharedScheduler) {
            QualityReportSecondScheduler.getInstance().subscribe(this, label, listener);
        } else {
            scheduleFirst();
        }
    }

    public boolean isRunning() {
        if (sharedScheduler) {
            // A shared trigger also counts as running only while its scheduler subscription is
            // active.
            return running && QualityReportSecondScheduler.getInstance().isSubscribed(this);
        }

        return running;
    }

    public void stop() {
        if (!running) {
            return;
        }

        VIULogger.water(Log.VERBOSE, "PeriodTrigger", "stop-" + label);

        running = false;
        if (sharedScheduler) {
            // For a shared trigger the scheduler's unsubscribe calls onStop itself, synchronously
            // on this thread.
            QualityReportSecondScheduler.getInstance().unsubscribe(this);
            listener = null;
            return;
        }

        if (handler != null) {
            // Removing the pending TRIGGER before posting RELEASE makes onStop the last callback;
            // quitSafely still delivers the already-due RELEASE before the looper exits.
            handler.removeMessages(PeriodicTrigger.TRIGGER);
            handler.sendEmptyMessage(PeriodicTrigger.RELEASE);
            // A null handler also tells a TRIGGER that is already running in handleMessage not to
            // reschedule.
            handler = null;
        }

        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }

    public void release() {
    }

    private class TriggerHandler extends Handler {
        TriggerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TRIGGER) {
                // A tick that was already queued when stop ran is ignored.
                if ( ! running) {
                    return;
                }

                long currMs = System.currentTimeMillis();
                // The real gap since the previous tick, usually a little above periodMs.
                long delay = currMs - lastTriggerMs;
                if (listener != null) {
                    listener.onTrigger(delay);
                }
                lastTriggerMs = currMs;

                // stop nulled the handler while the listener ran, so no further tick is posted.
                if (handler == null) {
                    return;
                }

                long nextDelay;
                // 未超出周期时按完整周期等待，否则从下次延时中扣除超出部分
                if (delay < periodMs) {
                    nextDelay = periodMs;
                } else {
                    // Example with periodMs 1000: a gap of 1030 at currMs%1000 = 30 gives overrun
                    // 30 and a 970 ms wait; at currMs%1000 = 150 the extra 50 makes overrun 80 and
                    // a 920 ms wait.
                    long offset = 0;
                    if (currMs % 1000 > OFFSET_MS) {
                        offset = 50;
                    }
                    long overrun = delay - periodMs + offset;
                    nextDelay = periodMs - overrun;
                }

                if (running) {
                    sendEmptyMessageDelayed(TRIGGER, nextDelay);
                }
            } else if (msg.what == RELEASE) {
                if (listener != null) {
                    // onStop gets the ms since the last tick, measured with
                    // DeviceUtils.currentTimeMillis; clearing the listener makes it fire only
                    // once.
                    listener.onStop(DeviceUtils.currentTimeMillis() - lastTriggerMs);
                    listener = null;
                }
            }
        }
    }
}
