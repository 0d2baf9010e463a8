package com.draletro.play.api;

public class KeyCodeMapper {
    private static volatile com.draletro.play.api.KeyCodeMapper instance;
    public static com.draletro.play.api.KeyCodeMapper getInstance() { if (instance == null) { synchronized (KeyCodeMapper.class) { if (instance == null) instance = new KeyCodeMapper(); } } return instance; }
    public int map(android.view.KeyEvent a0) { return (int) 0; }
}
