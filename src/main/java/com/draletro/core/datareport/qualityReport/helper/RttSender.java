/*
 * Measures round-trip time over the control channel and watches for a dead data channel. After
 * start, each tick call expires probes older than timeoutMs with onTimeout. Once periodMs has
 * passed, tick also sends an RTT request stamped with the monotonic time and records it in
 * pendingSends. onRttReceived matches a reply by that stamp and reports onRtt or onTimeout. Send
 * times with no reply since the last one collect in recentTimeouts, and too many stale ones report
 * the channel down until any reply arrives. start, stop, onRttReceived and the locked part of tick
 * share the instance lock.
 */
package com.draletro.core.datareport.qualityReport.helper;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.player.PlayerControl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RttSender {
  private static RttSender instance = null;

  RttListener listener;
  private int periodMs, timeoutMs, timeoutThreshold = 12;
  private long lastSendMs;
  private boolean started;
  private boolean dataChannelDown;
  /**
   * Pending probes keyed by their monotonic send time.
   */
  private final ConcurrentHashMap<Long, Long> pendingSends = new ConcurrentHashMap<>();
  /**
   * Send times since the last reply of any kind; cleared on every reply and whenever the
   * channel-down threshold is crossed.
   */
  private final ConcurrentLinkedQueue<Long> recentTimeouts = new ConcurrentLinkedQueue<>();

  public static synchronized RttSender getInstance() {
    if (instance == null) {
      instance = new RttSender();
    }

    return instance;
  }

  // 统计已超时的发送记录，超过阈值时通知 DataChannel 断开
  private void checkDataChannel(long currMs) {
    if (recentTimeouts.size() > 0) {
      int timeoutCount = 0;
      for (Long pendingTime : recentTimeouts) {
        if (pendingTime != null && currMs - pendingTime > timeoutMs) {
          timeoutCount += 1;
        }
      }

      // Example with timeoutMs 3000, threshold 12 and sends exactly 1000 ms apart with no replies:
      // at the send at 16000 ms the entries 0 through 12000 are older than 3000 ms. That makes 13,
      // which exceeds 12 and reports the channel down.
      if (timeoutCount > timeoutThreshold) {
        // The down status is sent once per outage; dataChannelDown holds it until a reply arrives.
        if (!dataChannelDown) {
          dataChannelDown = true;
          APPListenerHelper.getInstance()
              .dispatchOnPlayStatusListener(2203, 0,0, 0, "检测到DataChannel断开");
        }
        recentTimeouts.clear();
      }
    }

    recentTimeouts.add(currMs);
  }

  public synchronized void start(int stepMs, int timeoutMs, int timeoutThreshold,
                                 RttListener l) {
    // A new run (a new stream) starts without the last run's probes, their timeouts and its send time.
    stop();
    pendingSends.clear();
    recentTimeouts.clear();
    lastSendMs = 0;
    periodMs = stepMs;
    this.timeoutMs = timeoutMs;
    // A threshold of 0 falls back to the default of 12.
    this.timeoutThreshold = timeoutThreshold == 0 ? 12:timeoutThreshold;
    listener = l;
    started = true;
    VIULogger.water(VIULogger.WATER, "RTTSender", String.format("start, periodMS:%d ms, timeoutMS:%d ms, mTimeoutTotal:%d",
        periodMs, this.timeoutMs, this.timeoutThreshold));
  }

  public synchronized void onRttReceived(long sendMs, long receiveMs, int delay) {
    if (!started) {
      return;
    }

    // The gap between the two given timestamps, unless the caller passes a nonzero delay, which
    // replaces it.
    long recvedDelay = (int) (receiveMs - sendMs);
    if (delay != 0) {
      VIULogger.water(Log.VERBOSE, "RTTSender", "receive rtt data, adjust delay:" + (recvedDelay - delay));
      recvedDelay = delay;
    }

    // Every reply feeds the quality monitor, even one whose probe has already expired.
    MonitorManager.getInstance().getQualityMonitor().onRtt((int) recvedDelay);

    // Only a probe that is still pending reaches the listener, so a probe that tick already timed
    // out is not counted twice.
    if (pendingSends.containsKey(sendMs)) {
      if (recvedDelay > timeoutMs) {
        if (listener != null) {
          listener.onTimeout();
        }
        VIULogger.water(Log.VERBOSE, "RTTSender", "receive rtt data but timeout, delay:" + recvedDelay);
      } else {
        if (listener != null) {
          listener.onRtt(sendMs, (int) recvedDelay);
        }
        VIULogger.water(Log.VERBOSE, "RTTSender", "receive rtt data, delay:" + recvedDelay);
      }
      
      pendingSends.remove(sendMs);
    } else {
      VIULogger.water(Log.VERBOSE, "RTTSender", "receive rtt data, but expired, sendMS:" + sendMs + ", delay:" + recvedDelay);
    }

    // Any reply, matched or not, shows the channel is alive. Stale send records are dropped, and a
    // reported outage is ended with status 2204.
    recentTimeouts.clear();
    if (dataChannelDown) {
      dataChannelDown = false;
      APPListenerHelper.getInstance()
          .dispatchOnPlayStatusListener(2204, 0, 0, 0, "检测到DataChannel连接");
    }
  }

  public synchronized void stop() {
    if (!started) {
      return;
    }

    started = false;
    listener = null;
    // Also cancels the TimeoutManager timer registered under the RTTSender class key.
    TimeoutManager.getInstance().removeTimer(TimeoutKeys.buildClassIdKey("RTTSender"));
    VIULogger.water(VIULogger.WATER, "RTTSender", "stop");
  }

  /**
   * tick() locks the instance, as start, stop and onRttReceived do, so they exclude each other.
   */
  public void tick() {
    // Quick exit without locking; rechecked under the lock because stop may run in between.
    if (!started) {
      return;
    }

    long currMs = DeviceUtils.getMonotonicTimeMillis();
    synchronized (this) {
      if (!started) {
        return;
      }
      // 检查是否有超时的发送
      Iterator<Map.Entry<Long, Long>> iterator = pendingSends.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Long, Long> entry = iterator.next();
        long sendMs = entry.getKey();
        long delay = currMs - sendMs;
        // The comparison is strict, so a probe exactly timeoutMs old is kept for one more tick.
        if (delay > timeoutMs) {
          RttListener currentListener = listener;
          if (currentListener != null) {
            currentListener.onTimeout();
          }
          
          iterator.remove();
          VIULogger.water(Log.WARN, "RTTSender", "rtt expired, sendMS:" + sendMs + ", delay:" + delay + ", left pending:" + pendingSends.size());
        }
      }
      
      // The first tick after start only sets the baseline, so the first probe goes out on the
      // first tick at least periodMs later.
      if (lastSendMs == 0) {
        lastSendMs = currMs;
      }

      if (currMs - lastSendMs >= periodMs) {
        PlayerControl.getInstance().getInputSender()
            .send(ControlPacketBuilder.buildRttRequest(currMs));
        RttListener currentListener = listener;
        if (currentListener != null) {
          currentListener.onSend(currMs);
        }
        // currMs是tick刚刚开始的时间。
        pendingSends.put(currMs, currMs);
        // Earlier send times are counted first, then this one is added.
        checkDataChannel(currMs);
        lastSendMs = currMs;
      }
    }
  }
  
  /**
   * Every callback runs while the sender's lock is held.
   */
  public interface RttListener {
    void onTimeout();
    void onSend(long timestamp);
    void onRtt(long sendMs, int delay);
  }
}
