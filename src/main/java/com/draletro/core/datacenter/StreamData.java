/*
 * Holds the stream's requested settings (quality, frame rate, bitrate, orientation, screen mode,
 * data scenes) and the latest receive statistics from the RTC engine. Setters such as
 * setQualityLevel and setFrameRate turn enum choices into concrete width, height and fps fields.
 * updateStats keeps the engine's Stats object and copies its figures into cached fields. Most stat
 * getters read the live Stats object when there is one and otherwise fall back to those cached or
 * manually set fields. initDefaults applies the stored quality and frame rate and creates
 * per-session values, and resetDefaults restores the default settings and drops the Stats object.
 */
package com.draletro.core.datacenter;

import com.draletro.core.api.EScreenMode;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.ColorSpaceMapper;
import com.draletro.play.api.EDataScene;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.binding.monitor.handle.ReportKeys;

import io.welvilio.AudioRecvStats;
import io.welvilio.Stats;
import io.welvilio.VRtcContext;
import io.welvilio.VideoRecvStats;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class StreamData {
    /**
     * Explicit bitrate in kbps. The value 0 means unset, in which case getBitrateSetting returns
     * bitRateLevel instead.
     */
    public int bitrateKbps;
    public int widthHint;
    public int statWidth;
    public float scaleZ;
    public float scaleY;
    public float scaleX;
    public int lossRate;
    public int audioWidth;
    public int cutoutHeight;
    public int rttCache;
    /**
     * Receive loss rate scaled by 10000 and truncated, so a rate of 0.0123 is stored as 123.
     */
    public int lossRate10000;
    /**
     * Set by updateStats to the latest positive round trip, so a zero reading does not overwrite
     * it.
     */
    public int rttMax;
    public String sdkVersion;
    public String engineVersion;
    public SecretKey aesKey;

    public int randomId;
    public MonitorHandle monitorHandle;
    public int vqLevel;
    public int vqHeight;
    public int vqFps;
    public int vqBitrate;
    public int srRatio;
    public volatile long totalReceivedBitrate;
    public volatile long roundTripMs;
    public volatile double recvLossRate;
    /**
     * A null value means no stats are available. The getters then fall back to the cached public
     * fields.
     */
    private volatile Stats stats;
    public volatile long totalBitrate;
    public volatile long mediaBitrate;
    public volatile long fecBitrate;
    public volatile long retransmitBitrate;
    public volatile long audioBitrate;
    public volatile int frameRateReceived;
    public volatile int frameRateFallback;
    public volatile int frameRateDecoded;
    public volatile int fallbackDecodedFps;

    private long connectTime;
    private int orientationType;
    public boolean streamHdrEnabled = true;
    public PlayFrameRate frameRate = PlayFrameRate.F30;

    public PlayQualityLevel qualityLevel = PlayQualityLevel.P720;

    /**
     * Holds either a PlayBitRate ordinal or a raw int from setBitRateLevel. The default is 1.
     */
    public int bitRateLevel = 1;
    public PlayOrientation orientation = PlayOrientation.LANDSCAPE;
    public int frame_counter;
    public int start_time;
    public boolean hasCallSetOrientation = false;
    public int fps = 30;
    public int width = 1280;
    public int height = 720;
    public int keyCode;
    public ColorSpaceMapper videoCsType;
    public boolean fullScreenFlag;
    public EScreenMode screenMode;

    private EDataScene audioScene;
    private EDataScene videoScene;
    private LsConnectStatus connectStatus;

    public StreamData() {
        videoCsType = ColorSpaceMapper.VIDEO_CS_DEFAULT;
        fullScreenFlag = false;
        screenMode = EScreenMode.FIX;
        videoScene = EDataScene.DATA_SCENE_NONE;
        audioScene = EDataScene.DATA_SCENE_NONE;
        roundTripMs = 0;
        recvLossRate = 0;
    }

    /**
     * Gives a 16:9 width by integer division, with 480 mapped to 848 instead of the computed 853.
     * For example, 1440 gives 23040 / 9 = 2560.
     */
    private int widthForHeight(int height) {
        if (height == 480) return 848;
        return height * 16 / 9;
    }

    public void setResolution(int width, int height) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setResolution=" + width + "x" + height);
        this.width = width;
        this.height = height;
    }

    public void setScreenMode(EScreenMode screenMode) {
        // Only FULL sets fullScreenFlag; any other mode clears it.
        boolean fullScreen = screenMode == EScreenMode.FULL;
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setFullScreen=" + fullScreen);
        this.fullScreenFlag = fullScreen;
        this.screenMode = screenMode;
    }

    public void setConnectStatus(LsConnectStatus connectStatus) {
        // The status has to be non-null, because its name is logged before the status is stored.
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> current LsConnectStatus= " + connectStatus.name());
        this.connectStatus = connectStatus;
    }

    /**
     * Stores the scene and passes its code to VRtcContext, so the scene has to be non-null.
     */
    public void setAudioScene(EDataScene scene) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setAudioDateScene=" + scene);
        this.audioScene = scene;
        VRtcContext.setAudioScene(scene.getCode());
    }

    public void setBitRate(PlayBitRate playBitRate) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBitRate=" + playBitRate);
        // Stores the enum ordinal, so the level follows PlayBitRate's declaration order.
        bitRateLevel = playBitRate.ordinal();
    }

    /**
     * The enum is stored as given. Any constant other than F30, F60 or F120 yields 30 fps.
     */
    public void setFrameRate(PlayFrameRate playFrameRate) {
        this.frameRate = playFrameRate;
        int fps;
        switch (playFrameRate) {
            case F30:
                fps = 30;
                break;
            case F60:
                fps = 60;
                break;
            case F120:
                fps = 120;
                break;
            default:
                fps = 30;
                break;
        }
        setFps(fps);
    }

    public void setOrientation(PlayOrientation playOrientation) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setOrientation=" + playOrientation);
        this.orientation = playOrientation;
    }

    /**
     * Maps the level to a resolution, which is then stored through setResolution. P480 gives
     * 848x480 and P1440 gives 2560x1440 through widthForHeight. Unlisted levels get 1280x720.
     */
    public void setQualityLevel(PlayQualityLevel playQualityLevel) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setQualityLevel=" + playQualityLevel);
        this.qualityLevel = playQualityLevel;
        int height;
        int width;
        switch (playQualityLevel) {
            case P360:
                height = 360;
                width = 640;
                break;
            case P480:
                height = 480;
                width = widthForHeight(height);
                break;
            case P720:
                height = 720;
                width = 1280;
                break;
            case P1080:
                height = 1080;
                width = 1920;
                break;
            case P1440:
                height = 1440;
                width = widthForHeight(height);
                break;
            case P4K:
                height = 2160;
                width = 3840;
                break;
            default:
                height = 720;
                width = 1280;
                break;
        }
        setResolution(width, height);
    }

    private AudioRecvStats getAudioStats() {
        Stats stats = this.stats;
        return stats != null ? stats.getAudioRecvStats() : null;
    }

    /**
     * Re-applies the stored frame rate and quality so that fps, width and height match them. It
     * also stamps the connect time and sets the fixed version strings. Each call creates a new AES
     * key and a new random id.
     */
    public void initDefaults() {
        setFrameRate(this.frameRate);
        setQualityLevel(this.qualityLevel);
        this.connectTime = System.currentTimeMillis();
        this.sdkVersion = "7.1.409.0";
        this.engineVersion = "3.15.0.164";
        this.aesKey = createAesKey();
        this.randomId = randomInt();
    }

    /**
     * The Stats reference is stored before the null check, so passing null makes the getters fall
     * back while the cached fields keep their last values.
     */
    public void updateStats(Stats stats) {
        this.stats = stats;
        if (stats == null) {
            return;
        }
        this.totalReceivedBitrate = stats.getTotalReceivedBitrate();
        this.roundTripMs = stats.getRoundTripMs();
        this.recvLossRate = stats.getRecvSideLossRate();
        // Turns the loss rate into a truncated percent. A rate of 0.0123 gives lossRate 1 and
        // lossRate10000 123.
        this.lossRate = ((int) (this.recvLossRate * 100.0));
        this.lossRate10000 = ((int) (this.recvLossRate * 10000.0));
        int roundTripMsInt = (int) this.roundTripMs;
        this.rttCache = roundTripMsInt;
        if (roundTripMsInt > 0) {
            this.rttMax = roundTripMsInt;
        }
        VideoRecvStats videoStats = stats.getVideoRecvStats();

        if (videoStats != null) {
            this.totalBitrate = videoStats.getTotalBitrate();
            this.mediaBitrate = videoStats.getMediaBitrate();
            this.fecBitrate = videoStats.getFecBitrate();
            this.retransmitBitrate = videoStats.getRetransmitBitrate();
            this.frameRateReceived = videoStats.getFrameRateReceived();
            this.frameRateDecoded = videoStats.getFrameRateDecoded();
            // Copies the video total bitrate in kbps into both widthHint and statWidth.
            // getMonitorBitrate later reads widthHint.
            this.widthHint = bytesToKbps(videoStats.getTotalBitrate());
            this.statWidth = this.widthHint;
        }
        AudioRecvStats audioStats = stats.getAudioRecvStats();
        if (audioStats != null) {
            this.audioBitrate = audioStats.getTotalBitrate();
            this.audioWidth = bytesToKbps(audioStats.getTotalBitrate());
        }
    }

    private VideoRecvStats getVideoStats() {
        Stats stats = this.stats;
        return stats != null ? stats.getVideoRecvStats() : null;
    }

    /**
     * Divides by 1024 and truncates. For example, 3000 gives 2.
     */
    private static int bytesToKbps(long bytes) {
        return (int) (bytes / 1024L);
    }

    /**
     * Reads 9 bytes in order (1 byte, 2 shorts, 1 int) from the buffer's position in the buffer's
     * byte order, and advances the position. Values are sign-extended. srRatio is only logged
     * here, not read from the buffer.
     */
    public void parseVqInfo(ByteBuffer byteBuffer) {
        this.vqLevel = byteBuffer.get();
        this.vqHeight = byteBuffer.getShort();
        this.vqFps = byteBuffer.getShort();
        this.vqBitrate = byteBuffer.getInt();
        VIULogger.water(VIULogger.WATER, "VQ_INFO", "vq_level:" + this.vqLevel + ",vq_height:" +
                this.vqHeight + ",vq_fps:" + this.vqFps + ",vq_bitrate:" + this.vqBitrate +
                ",sr_ratio:" + this.srRatio);
    }

    public void setStreamHdrEnabled(boolean enabled) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setEnableStreamHdr=" + enabled);
        this.streamHdrEnabled = enabled;
    }

    /**
     * Returns the live round trip when stats exist, otherwise the given default, with either value
     * cast to int.
     */
    public int getRoundTripMs(long defaultValue) {
        Stats stats = this.stats;
        return (int) (stats != null ? stats.getRoundTripMs() : defaultValue);
    }

    /**
     * Restores qualityLevel but not width and height, which keep their last values until
     * setQualityLevel or initDefaults runs. Passing null to updateStats drops the Stats reference.
     */
    public void resetDefaults() {
        this.frameRate = PlayFrameRate.F30;
        this.qualityLevel = PlayQualityLevel.P720;
        this.bitRateLevel = 1;
        this.fps = 30;
        this.hasCallSetOrientation = false;
        this.updateStats((Stats) null);
    }

    public void setBitrateKbps(int bitrateKbps) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBitrateKbps=" + bitrateKbps);
        this.bitrateKbps = bitrateKbps;
    }

    /**
     * Can return any int, negative values included.
     */
    private int randomInt() {
        return (new SecureRandom()).nextInt();
    }

    /**
     * Makes a 128-bit AES key. If the platform has no AES generator, the method returns null,
     * which leaves aesKey null.
     */
    private SecretKey createAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    public void setVideoScene(EDataScene videoScene) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setVideoDateScene=" + videoScene);
        this.videoScene = videoScene;
        VRtcContext.setVideoScene(videoScene.getCode());
    }

    public void setHasCallSetOrientation(boolean hasCallSetOrientationI) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setHasCallSetOrientationI=" + hasCallSetOrientationI);
        this.hasCallSetOrientation = hasCallSetOrientationI;
    }

    public void setBitRateLevel(int bitRateLevelInt) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBitRateLevelInt=" + bitRateLevelInt);
        this.bitRateLevel = bitRateLevelInt;
    }

    public int getBitRateLevel() {
        return bitRateLevel;
    }

    public void setCutoutHeight(int height) {
        VIULogger.water(VIULogger.SERVER, "DataCenter", "API-> setCutoutHeight=" + height);
        this.cutoutHeight = height;
    }

    /**
     * Returns live audio kbps, otherwise audioWidth, which is set by updateStats or setAudioWidth.
     */
    public int getAudioBitrate() {
        AudioRecvStats stats = getAudioStats();
        if (stats != null) {
            return bytesToKbps(stats.getTotalBitrate());
        }
        return this.audioWidth;
    }

    public void setFallbackDecodedFps(int decodedFps) {
        this.fallbackDecodedFps = decodedFps;
    }

    /**
     * A non-zero explicit kbps value wins, otherwise the level is returned. With bitrateKbps 0 and
     * level 1, the result is 1, so the two cases are in different units.
     */
    public int getBitrateSetting() {
        int bitrateKbps = this.bitrateKbps;
        if (bitrateKbps != 0) {
            return bitrateKbps;
        }
        return this.bitRateLevel;
    }

    public void setFps(int settingInt) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setFpsSetting=" + settingInt);
        this.fps = settingInt;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public void setFallbackFrameRate(int rate) {
        this.frameRateFallback = rate;
    }

    public void setAudioWidth(int audioWidth) {
        this.audioWidth = audioWidth;
    }

    public int getFrameRateDecoded() {
        VideoRecvStats videoStats = getVideoStats();
        return videoStats != null ? videoStats.getFrameRateDecoded() : this.fallbackDecodedFps;
    }

    public void setOrientationType(int orientationType) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setOrientationType= " + orientationType);
        this.orientationType = orientationType;
    }

    public int getOrientationType() {
        return orientationType;
    }

    public int getLossRate() {
        Stats stats = this.stats;
        if (stats != null) {
            return (int) (stats.getRecvSideLossRate() * 100.0);
        }
        return this.lossRate;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public int getFrameRateReceived() {
        VideoRecvStats videoStats = getVideoStats();
        return videoStats != null ? videoStats.getFrameRateReceived() : this.frameRateFallback;
    }

    /**
     * The fallback multiplies the cached percent by 10 and so loses precision. A cached 1 gives
     * 10, while a live rate of 0.0123 gives 12.
     */
    public int getLossRate1000() {
        Stats stats = this.stats;
        if (stats != null) {
            return (int) (stats.getRecvSideLossRate() * 1000.0);
        }
        return this.lossRate * 10;
    }

    /**
     * An engine value of 0 counts as missing and falls back to fallbackDecodedFps.
     */
    public int getFrameRateOutput() {
        VideoRecvStats videoStats = getVideoStats();
        if (videoStats != null) {
            int i = videoStats.getFrameRateOutput();
            if (i != 0) {
                return i;
            }
        }
        return this.fallbackDecodedFps;
    }

    public void setLossRate10000(int val) {
        this.lossRate10000 = val;
    }

    public int getLossRate10000() {
        Stats stats = this.stats;
        if (stats != null) {
            return (int) (stats.getRecvSideLossRate() * 10000.0);
        }
        return this.lossRate10000;
    }

    public void setStatWidth(int statWidth) {
        this.statWidth = statWidth;
    }

    public Stats getStats() {
        return this.stats;
    }

    public LsConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public int getReceivedBitrate() {
        Stats stats = this.stats;
        if (stats != null) {
            return bytesToKbps(stats.getTotalReceivedBitrate());
        }
        return getMonitorBitrate();
    }

    /**
     * Adds BITRATE_OFFSET only when widthHint is non-zero, so a zero bitrate stays zero.
     */
    private int getMonitorBitrate() {
        return this.widthHint + ReportKeys.BITRATE_OFFSET * (this.widthHint == 0 ? 0 : 1);
    }

    public int getTotalBitrate() {
        VideoRecvStats videoStats = getVideoStats();
        if (videoStats != null) {
            return bytesToKbps(videoStats.getTotalBitrate());
        }
        return getMonitorBitrate();
    }

    public EDataScene getVideoScene() {
        return videoScene;
    }

    /**
     * The FEC, media and retransmit getters have no cached fallback; without stats they return 0.
     */
    public int getFecBitrate() {
        VideoRecvStats videoStats = getVideoStats();
        return videoStats != null ? bytesToKbps(videoStats.getFecBitrate()) : 0;
    }

    public int getMediaBitrate() {
        VideoRecvStats videoStats = getVideoStats();
        return videoStats != null ? bytesToKbps(videoStats.getMediaBitrate()) : 0;
    }

    public int getRetransmitBitrate() {
        VideoRecvStats videoStats = getVideoStats();
        return videoStats != null ? bytesToKbps(videoStats.getRetransmitBitrate()) : 0;
    }

    public enum LsConnectStatus {
        launch,
        webrtc_signal_connect,
        webrtc_consult,
        webrtc_p2p_connect,
        ready_first_frame,
        success;
    }
    public int averageDelay;
    public int defaultHeight;
    public int defaultWidth;
    public int frameActualHeight;
    public int frameActualWidth;
    public int frameHeight;
    public int frameWidth;
    public StreamConfig lightStreamConfig;
    public int meetingId;
    public boolean oaid;
    public float offset;
    public int playModeData;
    public String reportUrl;
    public int screenHeight;
    public int screenWidth;
    public int streamHeight;
    public int streamWidth;
    public int targetUuid;
    private int bandwidthValue;
    private int bitrateValue;
    private int receiveFpsValue;
    private int renderFpsValue;
    public int getBandwidth() { return bandwidthValue; }
    /**
     * Returns getBitrateSetting, not bitrateValue. getBitrate returns bitrateValue, which only
     * setBitrate writes and which is separate from the bitrateKbps field behind setBitRateKbps.
     */
    public int getBitRateValue() { return getBitrateSetting(); }
    /** The bitrate the app set (PlayerControl.setBitrate), in kbps. */
    public int getBitrate() { return bitrateValue; }
    /** The client's id in the LS launch: the session's random id. */
    public int getClientId() { return randomId; }
    public int getFps() { return fps; }
    public int getReceiveFps() { return receiveFpsValue; }
    /** The frames rendered in the last whole second (FpsCollector). */
    public int getRenderFps() { return renderFpsValue; }
    /** The download speed, in kbps: the bitrate received. */
    public int getSpeed() { return getReceivedBitrate(); }
    /** The video level asked for at the LS launch: the quality level's height. */
    public int getVideoLevel() { return qualityLevel.height; }
    public void setBitRateKbps(int bitRateKbps) { setBitrateKbps(bitRateKbps); }
    public void setBitrate(int bitrate) { this.bitrateValue = bitrate; }
    /** The orientation the app asks the LS for (0 landscape, 1 portrait): the launch's orientationType. */
    public void setLsOrientationType(int orientationType) {
        setOrientationType(orientationType);
    }
    private boolean orientationChangedValue;
    public void setOrientationChanged(boolean changed) { this.orientationChangedValue = changed; }
    public void setQuality(PlayQualityLevel quality) { setQualityLevel(quality); }
    public void updateRenderFps(int renderedFrames) { this.renderFpsValue = renderedFrames; }
}
