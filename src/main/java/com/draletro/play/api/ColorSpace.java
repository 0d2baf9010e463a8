package com.draletro.play.api;

public enum ColorSpace {
    VIDEO_CS_DEFAULT;
}
