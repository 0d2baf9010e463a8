package com.draletro.core.controlstreamer;

public class ControlStreamer {
    private java.lang.Object messageHandlerValue;
    public void addListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void addPlotListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    private static volatile com.draletro.core.controlstreamer.ControlStreamer instance;
    public static com.draletro.core.controlstreamer.ControlStreamer getInstance() { if (instance == null) { synchronized (ControlStreamer.class) { if (instance == null) instance = new ControlStreamer(); } } return instance; }
    public java.lang.Object getMessageHandler() { return messageHandlerValue; }
    public void removeListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void removePlotListener(com.draletro.core.controlstreamer.PlotEnableListener a0) {}
    public void stop() {}
}
