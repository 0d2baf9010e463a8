package com.draletro.player.network.http;

public class ResponseEntity {
    public java.lang.String codeDesc;
    public java.lang.Object desktopHeight;
    public java.lang.Object desktopWidth;
    public int retCode;
}
