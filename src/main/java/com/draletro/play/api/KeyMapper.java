package com.draletro.play.api;

public class KeyMapper {
    public static com.draletro.play.api.KeyMapper getInstance() { return null; }
    public int map(android.view.KeyEvent a0) { return (int) 0; }
}
