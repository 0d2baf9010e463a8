package com.draletro.core.controlstreamer;

/**
 * Stream events from the control stream (PacketParserImpl). A listener overrides what it needs:
 * the stream's rotation arrives as onScreenRotate(byte) and is handed on as onRotate(degrees).
 */
public interface PlotEnableListener {
    default void onPlotEnableChanged(boolean enable) {
    }

    default void onEnableLsPlot(boolean enable) {
        onPlotEnableChanged(enable);
    }

    default void onRotate(int degree) {
    }

    default void onScreenRotate(byte rotation) {
        onRotate(rotation & 0xff);
    }

    default void onReadyRender() {
    }

    default void onReadyRender2() {
    }

    default void onEndStream() {
    }
}
