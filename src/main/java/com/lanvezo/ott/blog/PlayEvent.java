package com.lanvezo.ott.blog;

/** A play report from the page: video, length and progress, and the player's action code. */
public class PlayEvent {
    public String videoId;
    public String videoName;
    public long videoLength;
    public long videoProgress;
    public int action;
}
