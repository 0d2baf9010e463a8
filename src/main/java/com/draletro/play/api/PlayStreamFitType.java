package com.draletro.play.api;

public class PlayStreamFitType {
    public static PlayOrientation Fix_LandScape;
    public static PlayOrientation Fix_Portrait;
    public static com.draletro.play.api.PlayStreamFitType Rotate_activity;
    public java.lang.String name() { return null; }
}
