package com.draletro.play.api;

public class KeyMapper {
    private static volatile com.draletro.play.api.KeyMapper instance;
    public static com.draletro.play.api.KeyMapper getInstance() { if (instance == null) { synchronized (KeyMapper.class) { if (instance == null) instance = new KeyMapper(); } } return instance; }
    public int map(android.view.KeyEvent a0) { return (int) 0; }
}
