package com.draletro.play.preferences;

public class PlayPreferences {
    public java.lang.Object appId;
    public java.lang.Object appUserId;
    public java.lang.Object enableAudio;
    public java.lang.Object multiController;
    public boolean nonce;
    public boolean sign;
    public boolean startLongPressEnabled;
    public static void create(android.content.Context a0) {}
    public static com.draletro.play.preferences.PlayPreferences load(android.content.Context a0) { return null; }
}
