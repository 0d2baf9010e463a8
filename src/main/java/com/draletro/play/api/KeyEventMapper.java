package com.draletro.play.api;

public class KeyEventMapper {
    private java.lang.String mappingValue;
    private static volatile com.draletro.play.api.KeyEventMapper instance;
    public static com.draletro.play.api.KeyEventMapper getInstance() { if (instance == null) { synchronized (KeyEventMapper.class) { if (instance == null) instance = new KeyEventMapper(); } } return instance; }
    public void setMapping(java.lang.String a0) { this.mappingValue = a0; }
}
