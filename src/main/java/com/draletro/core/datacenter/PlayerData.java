/*
 * Mutable player state for one session. Launch, play mode and vibration are public fields. Paused
 * streams, mute, auto-play, custom ports and a traffic-stats uid are private fields behind
 * accessors. reset puts every one of these back to its default except the traffic-stats uid, so a
 * uid set by the app outlasts a reset.
 */
package com.draletro.core.datacenter;

import com.draletro.play.api.PlayMode;

/** Player-side state of one play session (DataCenter3.getPlayer()). */
public class PlayerData {
    public boolean launched;
    public PlayMode playMode;
    public boolean vibrate;
    public boolean vibrateOpened;
    private boolean streamPaused;
    private boolean lsStreamPaused;
    private boolean audioMute;
    /**
     * Defaults to true, and reset restores true rather than false.
     */
    private boolean autoPlay = true;
    private int trafficStatsUid;
    private boolean customPorts;

    /** Tag for TrafficStats of the SDK's sockets; the uid set by the app, or the process uid. */
    public int getStatsTag() {
        // A uid of 0 means unset, so the process uid is used instead; e.g. after
        // setTrafficStatsUid(0) the tag falls back to android.os.Process.myUid().
        return trafficStatsUid != 0 ? trafficStatsUid : android.os.Process.myUid();
    }

    public int getTrafficStatsUid() {
        return trafficStatsUid;
    }

    /**
     * Returns the same value as getStatsTag, not the raw field; use getTrafficStatsUid to learn
     * whether an app uid was set (it is 0 when not).
     */
    public int getUid() {
        return getStatsTag();
    }

    public boolean hasCustomPorts() {
        return customPorts;
    }

    public void setCustomPorts(boolean customPorts) {
        this.customPorts = customPorts;
    }

    public boolean isLsStreamPaused() {
        return lsStreamPaused;
    }

    public boolean isStreamPaused() {
        return streamPaused;
    }

    public void reset() {
        launched = false;
        playMode = null;
        vibrate = false;
        vibrateOpened = false;
        streamPaused = false;
        lsStreamPaused = false;
        audioMute = false;
        autoPlay = true;
        customPorts = false;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLsStreamPaused(boolean paused) {
        this.lsStreamPaused = paused;
    }

    /**
     * Sets only the main stream's paused flag; the LS stream has its own flag, set through
     * setLsStreamPaused.
     */
    public void setPaused(boolean paused) {
        this.streamPaused = paused;
    }

    public void setTrafficStatsUid(int uid) {
        this.trafficStatsUid = uid;
    }

    public void setVibrateOpened(boolean opened) {
        this.vibrateOpened = opened;
    }
}
