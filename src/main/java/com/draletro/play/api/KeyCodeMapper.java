package com.draletro.play.api;

public class KeyCodeMapper {
    public static com.draletro.play.api.KeyCodeMapper getInstance() { return null; }
    public int map(android.view.KeyEvent a0) { return (int) 0; }
}
