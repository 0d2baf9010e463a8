package com.draletro.play.api;

public enum ColorSpaceMapper {
    VIDEO_CS_DEFAULT;
    public static com.draletro.play.api.ColorSpaceMapper getColorSpaceByValue(java.lang.Object a0) { return null; }
}
