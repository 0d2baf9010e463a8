package com.draletro.core.input;

public class TouchEventDispatcher {
    public void onSizeChanged(int a0, int a1) {}
    public void setViewSize(int a0, int a1) {}
}
