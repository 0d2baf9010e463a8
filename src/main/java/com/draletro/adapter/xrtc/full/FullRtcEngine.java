/*
 * Reports the audio channel as not ready: isAudioChannelReady always returns false.
 */
package com.draletro.adapter.xrtc.full;

public class FullRtcEngine {
    public static boolean isAudioChannelReady() { return false; }
}
