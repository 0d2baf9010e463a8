/*
 * Holds per-session settings: codec support, frame rate, the audioUpbound and videoUpbound
 * switches, the standalone DcSctp switch, the lsPlot settings and two dispatch flags. Values come
 * in through two constructors or the nested Builder and are read through getters; most fields also
 * have setters. Every path keeps one rule: the async video decode flag can be true only while
 * encoded-frame worker dispatch is on. The Builder either leaves that flag to
 * VideoDecodeDispatchHelper, based on HEVC and AV1 support, or takes an explicit value.
 */
package io.welvilio;

public class XRTCConfigure {
  private String handle_id;
  /** 解码适配 */
  private boolean support_hevc;
  private boolean support_av1;
  /** 帧率 */
  private int video_fps;
  private boolean audioUpbound;
  private boolean videoUpbound;
  private boolean useStandaloneDcSctp;
  private boolean enableLsPlot;
  private boolean dispatchEncodedFrameOnWorker;
  /**
   * Always stored already ANDed with dispatchEncodedFrameOnWorker, by the full constructor and
   * both setters.
   */
  private boolean needVideoDecodeDispatchAsync;
  private String lsPlotVmid;
  private String lsPlotInfluxdbAddress;
  private String lsPlotInfluxdbToken;
  private String lsPlotFileRoot;

  /**
   * Short form: it forces worker dispatch on and takes the async decode flag from
   * VideoDecodeDispatchHelper for the given HEVC and AV1 support, so its dispatch settings match
   * those of a Builder left at its defaults.
   */
  public XRTCConfigure(
      String handleId,
      boolean support_hevc,
      boolean support_av1,
      int video_fps,
      boolean audioUpbound,
      boolean videoUpbound,
      boolean useStandaloneDcSctp,
      boolean enableLsPlot,
      String lsPlotVmid,
      String lsPlotInfluxdbAddress,
      String lsPlotInfluxdbToken,
      String lsPlotFileRoot) {
    this(
        handleId,
        support_hevc,
        support_av1,
        video_fps,
        audioUpbound,
        videoUpbound,
        useStandaloneDcSctp,
        enableLsPlot,
        true,
        VideoDecodeDispatchHelper.shouldDispatchVideoDecodeAsync(support_hevc, support_av1),
        lsPlotVmid,
        lsPlotInfluxdbAddress,
        lsPlotInfluxdbToken,
        lsPlotFileRoot);
  }
  /**
   * Full form: it stores string arguments as given, including null; only Builder.setLsPlotConfig
   * turns null into empty strings.
   */
  public XRTCConfigure(String handle_id, boolean support_hevc, boolean support_av1, int video_fps
      , boolean audioUpbound, boolean videoUpbound
      , boolean useStandaloneDcSctp
      , boolean enableLsPlot
      , boolean dispatchEncodedFrameOnWorker
      , boolean dispatchVideoDecodeAsync
      , String lsPlotVmid
      , String lsPlotInfluxdbAddress
      , String lsPlotInfluxdbToken
      , String lsPlotFileRoot) {
    this.handle_id = handle_id;
    this.support_hevc = support_hevc;
    this.support_av1 = support_av1;
    this.video_fps = video_fps;
    this.audioUpbound = audioUpbound;
    this.videoUpbound = videoUpbound;
    this.useStandaloneDcSctp = useStandaloneDcSctp;
    this.enableLsPlot = enableLsPlot;
    this.dispatchEncodedFrameOnWorker = dispatchEncodedFrameOnWorker;
    // The AND makes the async flag false whenever worker dispatch is off; for example, arguments
    // (false, true) store false.
    this.needVideoDecodeDispatchAsync =
        dispatchEncodedFrameOnWorker && dispatchVideoDecodeAsync;
    this.lsPlotVmid = lsPlotVmid;
    this.lsPlotInfluxdbAddress = lsPlotInfluxdbAddress;
    this.lsPlotInfluxdbToken = lsPlotInfluxdbToken;
    this.lsPlotFileRoot = lsPlotFileRoot;
  }

  public String getHandleId() {
    return handle_id;
  }

  public void setHandleId(String handle_id) {
    this.handle_id = handle_id;
  }
  public boolean isSupportHevc() {
    return support_hevc;
  }

  public void setSupportHevc(boolean support_hevc) {
    this.support_hevc = support_hevc;
  }
  public boolean isSupportAv1() {
    return support_av1;
  }

  public void setSupportAv1(boolean support_av1) {
    this.support_av1 = support_av1;
  }

  public int getVideoFps() {
    return video_fps;
  }

  public void setVideoFps(int video_fps) {
    this.video_fps = video_fps;
  }

  public boolean isAudioUpbound() {
    return audioUpbound;
  }
  public void setAudioUpbound(boolean audioUpbound) {
    this.audioUpbound = audioUpbound;
  }

  public boolean isVideoUpbound() {
    return videoUpbound;
  }

  public void setVideoUpbound(boolean videoUpbound) {
    this.videoUpbound = videoUpbound;
  }

  public boolean isStandaloneDcsctpEnable() {
    return useStandaloneDcSctp;
  }

  public void setStandaloneDcsctpEnable(boolean useStandaloneDcSctp) {
    this.useStandaloneDcSctp = useStandaloneDcSctp;
  }


  /**
   * enableLsPlot and the four lsPlot strings have no setters, so they stay fixed once constructed.
   */
  public boolean isEnableLsPlot() {
    return enableLsPlot;
  }

  public boolean isDispatchEncodedFrameOnWorker() {
    return dispatchEncodedFrameOnWorker;
  }

  /**
   * Turning worker dispatch off also clears the async flag. Turning it back on does not restore
   * the flag, so setNeedVideoDecodeDispatchAsync must be called again afterwards.
   */
  public void setDispatchEncodedFrameOnWorker(boolean dispatchEncodedFrameOnWorker) {
    this.dispatchEncodedFrameOnWorker = dispatchEncodedFrameOnWorker;
    if (!dispatchEncodedFrameOnWorker) {
      this.needVideoDecodeDispatchAsync = false;
    }
  }

  public boolean isNeedVideoDecodeDispatchAsync() {
    // Rechecks the worker flag on every read, so the result is false whenever worker dispatch is
    // off.
    return dispatchEncodedFrameOnWorker && needVideoDecodeDispatchAsync;
  }

  public void setNeedVideoDecodeDispatchAsync(boolean needVideoDecodeDispatchAsync) {
    // A request for true is dropped while worker dispatch is off, so set worker dispatch first.
    this.needVideoDecodeDispatchAsync =
        dispatchEncodedFrameOnWorker && needVideoDecodeDispatchAsync;
  }

  public String getLsPlotVmid() {
    return lsPlotVmid;
  }

  public String getLsPlotInfluxdbAddress() {
    return lsPlotInfluxdbAddress;
  }

  public String getLsPlotInfluxdbToken() {
    return lsPlotInfluxdbToken;
  }

  public String getLsPlotFileRoot() {
    return lsPlotFileRoot;
  }

  /**
   * Picks the async decode value for build(). With autoDetect on, the helper's answer for HEVC and
   * AV1 support is used and the explicit value is ignored; otherwise the explicit value is used.
   * The constructor still ANDs the result with worker dispatch.
   */
  private static boolean resolveNeedVideoDecodeDispatchAsync(
      boolean autoDetect, boolean supportHevc, boolean supportAv1, boolean needVideoDecodeDispatchAsync) {
    if (autoDetect) {
      return VideoDecodeDispatchHelper.shouldDispatchVideoDecodeAsync(supportHevc, supportAv1);
    }
    return needVideoDecodeDispatchAsync;
  }

  public static class Builder {
    private String handle_id;
    private boolean support_hevc;
    private boolean support_av1;
    private int video_fps;
    private boolean audioUpbound;
    private boolean videoUpbound;
    private boolean useStandaloneDcSctp;
    private boolean enableLsPlot;
    /**
     * Defaults turn on worker dispatch, async decode and auto-detection, so an untouched Builder
     * takes the async decode value from VideoDecodeDispatchHelper.
     */
    private boolean dispatchEncodedFrameOnWorker = true;
    private boolean needVideoDecodeDispatchAsync = true;
    private boolean autoDetectVideoDecodeDispatchAsync = true;
    /**
     * These start empty and setLsPlotConfig never stores null, so objects built here never hold
     * null for the four lsPlot strings.
     */
    private String lsPlotVmid = "";
    private String lsPlotInfluxdbAddress = "";
    private String lsPlotInfluxdbToken = "";
    private String lsPlotFileRoot = "";

    public Builder setHandleId(String handle_id) {
      this.handle_id = handle_id;
      return this;
    }

    public Builder setSupportHevc(boolean support_hevc) {
      this.support_hevc = support_hevc;
      return this;
    }
    public Builder setSupportAv1(boolean support_av1) {
      this.support_av1 = support_av1;
      return this;
    }

    public Builder setVideoFps(int video_fps) {
      this.video_fps = video_fps;
      return this;
    }

    public Builder setAudioUpbound(boolean audioUpbound) {
      this.audioUpbound = audioUpbound;
      return this;
    }
    public Builder setVideoUpbound(boolean videoUpbound) {
      this.videoUpbound = videoUpbound;
      return this;
    }

    public Builder setStandaloneDcsctpEnable(boolean useStandaloneDcSctp) {
      this.useStandaloneDcSctp = useStandaloneDcSctp;
      return this;
    }

    public Builder setDispatchEncodedFrameOnWorker(boolean dispatchEncodedFrameOnWorker) {
      this.dispatchEncodedFrameOnWorker = dispatchEncodedFrameOnWorker;
      // Also clears the explicit async value. If auto-detection is still on, build() recomputes
      // the value, but the constructor's AND keeps it false.
      if (!dispatchEncodedFrameOnWorker) {
        this.needVideoDecodeDispatchAsync = false;
      }
      return this;
    }

    public Builder setNeedVideoDecodeDispatchAsync(boolean needVideoDecodeDispatchAsync) {
      // An explicit value switches auto-detection off. A later
      // setAutoDetectVideoDecodeDispatchAsync(true) turns it back on, and this value is then
      // ignored. The value is ANDed with the worker flag as it stands now, so true becomes false
      // if worker dispatch was already turned off.
      this.autoDetectVideoDecodeDispatchAsync = false;
      this.needVideoDecodeDispatchAsync =
          dispatchEncodedFrameOnWorker && needVideoDecodeDispatchAsync;
      return this;
    }

    public Builder setAutoDetectVideoDecodeDispatchAsync(
        boolean autoDetectVideoDecodeDispatchAsync) {
      this.autoDetectVideoDecodeDispatchAsync = autoDetectVideoDecodeDispatchAsync;
      return this;
    }

    public Builder setLsPlotConfig(
        boolean enableLsPlot,
        String lsPlotVmid,
        String lsPlotInfluxdbAddress,
        String lsPlotInfluxdbToken,
        String lsPlotFileRoot) {
      this.enableLsPlot = enableLsPlot;
      // Each null argument becomes an empty string.
      this.lsPlotVmid = lsPlotVmid != null ? lsPlotVmid : "";
      this.lsPlotInfluxdbAddress = lsPlotInfluxdbAddress != null ? lsPlotInfluxdbAddress : "";
      this.lsPlotInfluxdbToken = lsPlotInfluxdbToken != null ? lsPlotInfluxdbToken : "";
      this.lsPlotFileRoot = lsPlotFileRoot != null ? lsPlotFileRoot : "";
      return this;
    }

    /**
     * The resolved async value goes to the full constructor, which ANDs it with worker dispatch.
     * For example, worker dispatch false with auto-detection on yields false whatever the helper
     * returns.
     */
    public XRTCConfigure build() {
      return new XRTCConfigure(
          this.handle_id,
          this.support_hevc,
          this.support_av1,
          this.video_fps,
          this.audioUpbound,
          this.videoUpbound,
          this.useStandaloneDcSctp,
          this.enableLsPlot,
          this.dispatchEncodedFrameOnWorker,
          XRTCConfigure.resolveNeedVideoDecodeDispatchAsync(
              this.autoDetectVideoDecodeDispatchAsync,
              this.support_hevc,
              this.support_av1,
              this.needVideoDecodeDispatchAsync),
          this.lsPlotVmid,
          this.lsPlotInfluxdbAddress,
          this.lsPlotInfluxdbToken,
          this.lsPlotFileRoot);
    }
  }
}
