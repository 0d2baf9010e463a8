package com.draletro.core.controlstreamer;

public class ControlStreamer {
    public void addListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void addPlotListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public static com.draletro.core.controlstreamer.ControlStreamer getInstance() { return null; }
    public java.lang.Object getMessageHandler() { return null; }
    public void removeListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void removePlotListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void stop() {}
}
