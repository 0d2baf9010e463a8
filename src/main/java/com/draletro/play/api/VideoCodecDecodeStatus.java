package com.draletro.play.api;

public enum VideoCodecDecodeStatus {
    OK, ERROR, FALLBACK_SOFTWARE;
    private java.lang.Object numberValue;
    public java.lang.Object getNumber() { return numberValue; }
}
