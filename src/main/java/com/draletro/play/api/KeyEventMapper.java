package com.draletro.play.api;

public class KeyEventMapper {
    public static com.draletro.play.api.KeyEventMapper getInstance() { return null; }
    public void setMapping(java.lang.String a0) {}
}
