package com.draletro.core.controlstreamer;

public interface PlotEnableListener {
    void onEnableLsPlot(boolean a0);
    void onEndStream();
    void onPlotEnableChanged(boolean a0);
    void onReadyRender();
    void onReadyRender2();
    void onRotate(int a0);
    void onScreenRotate(byte a0);
}
