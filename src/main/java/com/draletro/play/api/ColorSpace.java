package com.draletro.play.api;

/** Colour space of the video stream. */
public enum ColorSpace {
    VIDEO_CS_DEFAULT, VIDEO_CS_BT601, VIDEO_CS_BT709, VIDEO_CS_BT2020
}
