/*
 * Runs named countdown timers off one java.util.Timer ticking every 100 ms. Each tick adds the
 * real time since the previous tick to each task's elapsed time; a task that reaches its interval
 * is counted down, removed at zero or reset otherwise, and its callback is posted to the network
 * IO executor. The Timer starts lazily on the first add, and stopTimers cancels it and drops all
 * tasks, so the next add starts a fresh one. Tasks live in a concurrent map keyed by name, so
 * adding an existing name replaces its task.
 */
package com.draletro.core.common.timeout;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.utils.AppExecutors;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TimeoutManager {

    private static volatile TimeoutManager instance;
    private volatile ConcurrentHashMap<String, TimeoutTask> timeouts;

    private Timer timer;
    private TimerTask timerTask;

    private final long tickIntervalMs = 100;
    private long lastTickTime = 0;
    private boolean running = false;

    public TimeoutManager() {
        timeouts = new ConcurrentHashMap<>();
    }

    private void advanceTimers(long elapsedDeltaMs) {
        if (timeouts == null) {
            return;
        }

        Iterator<TimeoutTask> iter = timeouts.values().iterator();
        while (iter.hasNext()) {
            TimeoutTask task = iter.next();
            if (task == null) continue;

            // A paused task stops counting only while the network timeStamp() check returns true;
            // otherwise it keeps advancing.
            if (!task.paused || !DataCenter3.getInstance().getNetwork().timeStamp()) {
                task.elapsedMs += elapsedDeltaMs;
            }

            if (task.elapsedMs >= task.intervalMs) {
                TimeoutCallback callback = task.callback;
                // A remainingCount of 0 or 1 fires once and is removed, 3 fires three times, and a
                // negative value never reaches zero, so that task repeats until removed.
                if (task.remainingCount > 0) {
                    task.remainingCount--;
                }

                if (task.remainingCount == 0) {
                    iter.remove();
                } else {
                    task.reset();
                }

                if (callback != null) {
                    // The callback is posted after removal, so on a final firing hasTimer(name) is
                    // already false.
                    notifyTimeout(callback, task.name, task.intervalMs);
                }
            }
        }
    }

    private void notifyTimeout(final TimeoutCallback callback, final String name, final long intervalMs) {
        AppExecutors.networkIO()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onTimeout(name, intervalMs);
                                }
                            }
                        });
    }

    public static TimeoutManager getInstance() {
        // The volatile field lets this double-checked lock create only one instance.
        if (instance == null) {
            synchronized (TimeoutManager.class) {
                if (instance == null) {
                    instance = new TimeoutManager();
                }
            }
        }
        return instance;
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask =
                    new TimerTask() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            // Wall-clock deltas are used, so a tick that runs 250 ms after the
                            // previous one adds 250, not 100.
                            advanceTimers(now - lastTickTime);
                            lastTickTime = now;
                        }
                    };
        }

        if (timer != null && timerTask != null) {
            running = true;
            lastTickTime = System.currentTimeMillis();
            timer.schedule(timerTask, 0, tickIntervalMs);
        }
    }

    public synchronized void stopTimers() {
        VIULogger.water(VIULogger.INFO, "TimeoutManager", "clean timers");

        if (timerTask != null) {
            timerTask.cancel();
            // Both must be nulled: a cancelled Timer or TimerTask cannot be scheduled again, and
            // startTimer makes new ones only when these are null.
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timeouts != null) {
            // Clearing the map means a later restart does not revive earlier tasks.
            timeouts.clear();
        }

        running = false;
    }

    public boolean hasTimer(String timerId) {
        return timeouts != null && timeouts.containsKey(timerId);
    }

    public void advanceTimer(String timerId, long elapsedDeltaMs) {
        if (timeouts == null) {
            return;
        }
        TimeoutTask task = timeouts.get(timerId);
        if (task == null) {
            return;
        }
        task.advance(elapsedDeltaMs);
    }

    public void addSingleTimer(String name, long interval, TimeoutCallback callback) {
        addTimer(name, interval, 0, callback);
    }

    public void addTimer(String name, long interval, int count, TimeoutCallback callback) {
        addTimerWithNotify(name, interval, count, callback, false);
    }

    public void addTimerWithNotify(
            String name, long intervalMs, int count, TimeoutCallback callback, boolean notifyNow) {
        synchronized (this) {
            // Checked under the instance lock so concurrent first adds schedule the timer once.
            if (!running) {
                startTimer();
            }

            // A new task per call, so re-adding a name restarts its elapsed time from the new
            // task's start.
            TimeoutTask task = new TimeoutTask(name, intervalMs, count, callback);
            if (timeouts.containsKey(name)) {
                timeouts.replace(name, task);
            } else {
                timeouts.put(name, task);
            }
        }

        // notifyNow fires the callback once right away, outside the lock, in addition to the timed
        // firings.
        if (notifyNow) {
            notifyTimeout(callback, name, intervalMs);
        }
    }

    public void pauseTimer(String name) {
        if (timeouts == null || !timeouts.containsKey(name)) {
            return;
        }
        TimeoutTask task = timeouts.get(name);
        task.paused = true;
    }

    public void removeTimer(String name) {
        if (timeouts == null) return;

        // Null, empty and unknown names are ignored.
        if (name == null || name.length() <= 0 || !timeouts.containsKey(name)) {
            return;
        }

        timeouts.remove(name);
    }

    // Second names that callers use for the same operations.
    public void startTimer(String name, long interval, int count, TimeoutCallback callback) {
        addTimer(name, interval, count, callback);
    }

    public void startTimer(String name, long interval, TimeoutCallback callback) {
        addSingleTimer(name, interval, callback);
    }

    public void cancel(String name) {
        removeTimer(name);
    }

    public void cancelAll() {
        stopTimers();
    }

    public boolean contains(String name) {
        return hasTimer(name);
    }
}
