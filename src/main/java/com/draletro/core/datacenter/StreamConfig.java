/*
 * Immutable set of stream settings, built with the nested Builder. The builder's setters chain,
 * and build copies every builder field into the final fields of a new StreamConfig. Unset fields
 * keep Java defaults: null for the two ids and 0 for the numbers, since nothing checks or fills
 * them. A builder can be reused, because build does not clear it, and each build takes the
 * builder's current values.
 */
package com.draletro.core.datacenter;

/** The stream settings the RTC renderer prepares for its connection (kept in StreamData.lightStreamConfig). */
public class StreamConfig {
    public final String appUserId;
    public final String appId;
    public final int maxResolution;
    public final int codecType;
    public final int fps;
    public final int flags;
    public final int bitrate;
    public final int sign;

    /**
     * Private, so a StreamConfig can only come from Builder.build; it reads the builder's private
     * fields directly, which a nested class allows.
     */
    private StreamConfig(Builder b) {
        appUserId = b.appUserId;
        appId = b.appId;
        maxResolution = b.maxResolution;
        codecType = b.codecType;
        fps = b.fps;
        flags = b.flags;
        bitrate = b.bitrate;
        sign = b.sign;
    }

    public static class Builder {
        private String appUserId;
        private String appId;
        private int maxResolution;
        private int codecType;
        private int fps;
        private int flags;
        private int bitrate;
        private int sign;

        /**
         * Validates nothing; e.g. a builder given only setFps(30) yields fps 30, bitrate 0 and
         * appId null.
         */
        public StreamConfig build() {
            return new StreamConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppUserId(String appUserId) {
            this.appUserId = appUserId;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setCodecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setMaxResolution(int maxResolution) {
            this.maxResolution = maxResolution;
            return this;
        }

        public Builder setSign(int sign) {
            this.sign = sign;
            return this;
        }
    }
}
