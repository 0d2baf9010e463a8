package com.draletro.play.api;

public class DevType {
    public static final int PHONE = 0;
}
