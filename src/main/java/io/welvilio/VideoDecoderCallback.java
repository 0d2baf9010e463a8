/*
 * Receives decoder callbacks for one stream id and forwards each decoded frame's timing to
 * SXRouter along with the plot flag. Frames that are null or carry no timing are only counted. The
 * count goes to the debug log at most once per five-second window, so a steady stream of such
 * frames cannot flood the log.
 */
package io.welvilio;

import android.os.SystemClock;

public class VideoDecoderCallback implements VideoDecoder.Callback {
  private static final String TAG = "VideoDecoderCallback";
  /** 当 VideoFrame.getTiming() 为 null 时的日志节流间隔（毫秒） */
  private static final long NO_TIMING_LOG_INTERVAL_MS = 5000;

  private final String mId;
  /**
   * Frames without timing seen since the last summary log, including the frame that opened the
   * window; reset to 0 after each log.
   */
  private int mNoTimingCount = 0;
  /**
   * Elapsed-realtime start of the current counting window; 0 means no window has been opened yet,
   * so the first missing-timing frame only stamps the time.
   */
  private long mNoTimingLogMs = 0;

  public VideoDecoderCallback(String id) {
    mId = id;
  }

  @Override
  public void onDecodedFrame(
      VideoFrame frame, Integer decodeTimeMs, Integer qp, boolean bLsPlotEnabled) {
    if (frame != null && frame.getTiming() != null) {
      SXRouter.notifyDecodedFrame(mId, frame.getTiming(), bLsPlotEnabled);
    } else {
      // 当解码出的 VideoFrame 为空或其 timing 为 null 时更新计数，每 5 秒将汇总信息输出到日志一次
      reportNoTiming();
    }
  }

  /** 累积 frame.getTiming()==null 的情况并按节流间隔输出日志（避免刷屏）。 */
  private void reportNoTiming() {
    mNoTimingCount++;
    long now = SystemClock.elapsedRealtime();
    if (mNoTimingLogMs == 0) {
      // 首次记录，直接返回
      mNoTimingLogMs = now;
      return;
    }
    // For example, if 150 frames without timing arrive and the window then reaches 5003 ms, one
    // line reports 150 frames in 5003ms and a new window starts from now.
    long delta = now - mNoTimingLogMs;
    if (delta < NO_TIMING_LOG_INTERVAL_MS) {
      return;
    }
    // 输出汇总日志并重置计数与时间戳
    VRtcContext.logWrite(TAG,
        VRtcContext.DEBUG,
        "frame.getTiming() == null, " + mNoTimingCount + " frames in " + delta + "ms");
    mNoTimingCount = 0;
    mNoTimingLogMs = now;
  }
}
