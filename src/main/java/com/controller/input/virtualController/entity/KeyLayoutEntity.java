package com.controller.input.virtualController.entity;

public class KeyLayoutEntity {
    public int alphaPercent;
    public int bottom;
    public int fontSize;
    public int height;
    public int left;
    public int right;
    public int sizePercent;
    public int top;
    public int width;
    private int alphaFactorPercentValue;
    private int sizePercentValue;
    public int getAlphaFactorPercent() { return alphaFactorPercentValue; }
    public int getSizePercent() { return sizePercentValue; }
}
