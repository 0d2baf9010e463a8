package com.draletro.play.api;

public enum EDataScene {
    DATA_SCENE_AFTER_DECODE_WITH_RENDER, DATA_SCENE_BEFORE_DECODE, DATA_SCENE_NONE;
    private int codeValue;
    public int getCode() { return codeValue; }
}
