/*
 * Public fields for a return code, its description and a desktop size.
 */
package com.draletro.player.network.http;

public class ResponseEntity {
    public java.lang.String codeDesc;
    public int desktopHeight;
    public int desktopWidth;
    public int retCode;
}
