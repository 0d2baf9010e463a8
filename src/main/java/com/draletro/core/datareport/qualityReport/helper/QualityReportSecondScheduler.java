/*
 * Runs every 1-second, second-aligned PeriodicTrigger on one shared background HandlerThread.
 * subscribe registers a trigger's listener and starts the thread and the tick chain if none is
 * scheduled. Each MSG_TRIGGER calls dispatchTick, which passes every active subscriber the ms
 * since the previous tick and then posts the next tick. unsubscribe delivers onStop, and when the
 * list empties it quits the thread, which the next subscribe recreates. The subscriber list and
 * the schedule fields are guarded by the instance's monitor.
 */
package com.draletro.core.datareport.qualityReport.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 1 秒周期且对齐到秒边界的任务共用同一调度线程。
 * <p>分钟级任务、以及其余周期仍走 {@link PeriodicTrigger} 各自的 HandlerThread。</p>
 */
final class QualityReportSecondScheduler {
  /**
   * Same tick code and late-tick threshold that PeriodicTrigger uses.
   */
  private static final int MSG_TRIGGER = 10000;
  private static final int OFFSET_MS = 100;

  private HandlerThread thread;
  private SchedulerHandler handler;
  /**
   * Volatile so the double-checked getInstance never hands out a partly built instance.
   */
  private static volatile QualityReportSecondScheduler instance;

  private final ArrayList<Subscriber> subscribers = new ArrayList<>();
  private long lastTriggerMs;
  private long nextTriggerMs;
  /**
   * True while a tick chain is posted; stopSchedule clears it so dispatchTick stops rescheduling.
   */
  private boolean scheduled;

  /**
   * One per PeriodicTrigger, matched by identity. active goes false on unsubscribe, so a snapshot
   * taken before the removal skips the entry.
   */
  private static final class Subscriber {
    PeriodicTrigger trigger;
    String label;
    TickListener listener;
    boolean active;
  }

  private Subscriber findSubscriber(PeriodicTrigger trigger) {
    for (int i = 0; i < subscribers.size(); i++) {
      if (subscribers.get(i).trigger == trigger) {
        return subscribers.get(i);
      }
    }
    return null;
  }

  /**
   * Listeners run on a snapshot while the reentrant lock is held, so onTrigger may subscribe or
   * unsubscribe without changing the list under iteration.
   */
  private void dispatchTick() {
    final long currMs;
    final long delay;
    final Subscriber[] snapshot;
    final SchedulerHandler tickHandler;
    synchronized (this) {
      // No subscribers or no handler means the schedule was stopped, so this tick ends without
      // rescheduling.
      if (subscribers.isEmpty() || handler == null) {
        return;
      }
      // The handler used for this tick is kept so a stop-and-restart during the callbacks can be
      // detected afterwards.
      tickHandler = handler;
      currMs = System.currentTimeMillis();
      delay = currMs - lastTriggerMs;
      lastTriggerMs = currMs;
      snapshot = subscribers.toArray(new Subscriber[0]);
    }

    for (Subscriber subscriber : snapshot) {
      synchronized (this) {
        if (subscriber.active) {
          TickListener listener = subscriber.listener;
          if (listener != null) {
            try {
              listener.onTrigger(delay);
            } catch (Exception e) {
              VIULogger.water(Log.ERROR, "QualityReportSecondScheduler",
                  "onTrigger failed, label=" + subscriber.label + ", err=" + e);
            }
          }
        }
      }
    }

    synchronized (this) {
      // Checked again because an unsubscribe during the callbacks may have stopped the schedule
      // and nulled or replaced the handler.
      if (subscribers.isEmpty() || handler == null || handler != tickHandler || !scheduled) {
        return;
      }
      scheduleNext(currMs, delay);
    }
  }

  private void scheduleNext(long currMs, long delay) {
    final long nextDelay;
    // Example: a gap of 1030 ms at currMs%1000 = 30 waits 970 ms, and at currMs%1000 = 150 it
    // waits 920 ms. A gap of 2100 ms at currMs%1000 = 100 (not above 100) gives -100, which
    // Math.max raises to 1 ms.
    if (delay < 1000) {
      nextDelay = 1000;
    } else {
      long offset = (currMs % 1000) > OFFSET_MS ? 50 : 0;
      nextDelay = 1000 - (delay - 1000 + offset);
    }

    handler.sendEmptyMessageDelayed(MSG_TRIGGER, Math.max(1, nextDelay));
  }

  private void startThread() {
    // An existing thread is reused, so repeated subscribes share one thread.
    if (thread != null && handler != null) {
      return;
    }

    thread = new HandlerThread("PT-QR-Scheduler", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    handler = new SchedulerHandler(thread.getLooper());
  }

  static QualityReportSecondScheduler getInstance() {
    if (instance == null) {
      synchronized (QualityReportSecondScheduler.class) {
        if (instance == null) {
          instance = new QualityReportSecondScheduler();
        }
      }
    }
    return instance;
  }

  private void startSchedule() {
    long currentTimeMs = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentTimeMs);
    int second = calendar.get(Calendar.SECOND);
    calendar.set(Calendar.MILLISECOND, 0);
    // second % 1 is always 0, so this only clears the milliseconds; at 12:00:07.300 the first tick
    // is due at 12:00:08.000, 700 ms away.
    calendar.set(Calendar.SECOND, second - second % 1);

    lastTriggerMs = currentTimeMs;
    nextTriggerMs = calendar.getTimeInMillis() + 1000;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS ZZZZ",Locale.getDefault());
    Date date1 = new Date(currentTimeMs);
    VIULogger.water(Log.DEBUG, "QualityReportSecondScheduler",
        "START:" + sdf.format(date1) + ", mLastTriggerTimeMs: " + lastTriggerMs
            + ", mNextTriggerTimeMs: " + nextTriggerMs
            + ", delay: " + (nextTriggerMs - currentTimeMs)
            + ", subscribers: " + subscribers.size());

    scheduled = true;
    // Math.max keeps the delay from going negative.
    handler.sendEmptyMessageDelayed(MSG_TRIGGER, Math.max(0, nextTriggerMs - currentTimeMs));
  }

  private void stopSchedule() {
    scheduled = false;
    nextTriggerMs = 0;
    if (handler != null) {
      handler.removeMessages(MSG_TRIGGER);
    }
    if (thread != null) {
      thread.quitSafely();
      thread = null;
    }
    // With thread and handler null, the next subscribe builds a fresh pair through startThread.
    handler = null;
    VIULogger.water(Log.VERBOSE, "QualityReportSecondScheduler", "stop");
  }

  synchronized void subscribe(PeriodicTrigger trigger, String label, TickListener listener) {
    Subscriber subscriber = findSubscriber(trigger);
    // A trigger that subscribes again keeps its entry and only gets the new listener, so no
    // duplicate is added.
    if (subscriber == null) {
      subscriber = new Subscriber();
      subscriber.trigger = trigger;
      subscriber.label = label;
      subscribers.add(subscriber);
    }

    subscriber.listener = listener;
    subscriber.active = true;

    startThread();
    // Only a subscribe to an idle scheduler starts the tick chain; later subscribers join at the
    // next shared tick.
    if (!scheduled) {
      startSchedule();
    }
  }

  synchronized boolean isSubscribed(PeriodicTrigger trigger) {
    Subscriber subscriber = findSubscriber(trigger);
    return subscriber != null && subscriber.active;
  }

  synchronized void unsubscribe(PeriodicTrigger trigger) {
    Subscriber subscriber = findSubscriber(trigger);
    if (subscriber == null) {
      return;
    }

    subscriber.active = false;
    // onStop runs on the caller's thread while the lock is held, and gets the ms since the last
    // shared tick.
    if (subscriber.listener != null) {
      long delay = DeviceUtils.currentTimeMillis() - lastTriggerMs;
      subscriber.listener.onStop(delay);
      subscriber.listener = null;
    }
    subscribers.remove(subscriber);
    // When the last subscriber is gone, the thread is quit and the schedule is reset.
    if (subscribers.isEmpty()) {
      stopSchedule();
    }
  }

  private final class SchedulerHandler extends Handler {
    SchedulerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_TRIGGER) {
        dispatchTick();
      }
    }
  }
}
