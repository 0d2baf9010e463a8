package com.draletro.play.manager;

public class PlayManager {
    public static com.draletro.play.manager.PlayManager getInstance() { return null; }
    public void release() {}
}
