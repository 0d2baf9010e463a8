package com.lanvezo.blog.config;

/** Kind of video in an event; toString() is the value sent. */
public enum VideoType {
    VOD("vod"),
    LIVE("live");

    private final String value;

    VideoType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
