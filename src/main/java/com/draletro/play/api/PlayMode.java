package com.draletro.play.api;

public class PlayMode {
    public static com.draletro.play.api.PlayMode Against;
    public static com.draletro.play.api.PlayMode Assist;
    public static com.draletro.play.api.PlayMode CutScreen;
    public static com.draletro.play.api.PlayMode Meeting;
    public static com.draletro.play.api.PlayMode Watch;
}
