package com.draletro.play.preferences;

public class PlayPreferences {
    public java.lang.String appId;
    public java.lang.String appUserId;
    public boolean enableAudio;
    public boolean multiController;
    public boolean nonce;
    public boolean sign;
    public boolean startLongPressEnabled;
    public static com.draletro.play.preferences.PlayPreferences create(android.content.Context a0) { return null; }
    public static com.draletro.play.preferences.PlayPreferences load(android.content.Context a0) { return null; }
}
