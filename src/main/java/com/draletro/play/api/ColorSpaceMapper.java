package com.draletro.play.api;

/** Colour space by the LS's numeric value (0 default, 1 BT.601, 2 BT.709, 3 BT.2020). */
public enum ColorSpaceMapper {
    VIDEO_CS_DEFAULT, VIDEO_CS_BT601, VIDEO_CS_BT709, VIDEO_CS_BT2020;

    public static ColorSpaceMapper getColorSpaceByValue(int value) {
        ColorSpaceMapper[] all = values();
        return value >= 0 && value < all.length ? all[value] : VIDEO_CS_DEFAULT;
    }
}
