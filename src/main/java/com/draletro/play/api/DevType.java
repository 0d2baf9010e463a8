package com.draletro.play.api;

/** Kind of client device. */
public enum DevType {
    PHONE, PAD, TV, BOX, PC
}
