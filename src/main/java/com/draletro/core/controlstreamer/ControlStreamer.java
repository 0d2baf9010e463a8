package com.draletro.core.controlstreamer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receive side of the control stream: messages from the data channel go to the packet parser, and
 * the parser's stream events (rotation, ready render, LS plot ...) go to every registered listener.
 */
public class ControlStreamer {
    /**
     * Entry point for raw control-stream messages; the second value goes to the parser with the packet (the
     * RTT reply's own delay: the data channels give 0, so the RTT is measured).
     */
    public interface MessageHandler {
        void handleMessage(byte[] data, int delay);
    }

    private static volatile ControlStreamer instance;
    private final List<PlotEnableListener> listeners = new CopyOnWriteArrayList<>();
    private final PacketParserImpl parser = new PacketParserImpl();
    private final MessageHandler handler = (data, delay) -> {
        if (data == null || data.length == 0) return;
        parser.parsePacket(data, delay);
    };

    private ControlStreamer() {
        parser.setCallback(new PlotEnableListener() {
            @Override
            public void onEnableLsPlot(boolean enable) {
                for (PlotEnableListener l : listeners) l.onEnableLsPlot(enable);
            }

            @Override
            public void onScreenRotate(byte rotation) {
                for (PlotEnableListener l : listeners) l.onScreenRotate(rotation);
            }

            @Override
            public void onReadyRender() {
                for (PlotEnableListener l : listeners) l.onReadyRender();
            }

            @Override
            public void onReadyRender2() {
                for (PlotEnableListener l : listeners) l.onReadyRender2();
            }

            @Override
            public void onEndStream() {
                for (PlotEnableListener l : listeners) l.onEndStream();
            }
        });
    }

    public static ControlStreamer getInstance() {
        if (instance == null) {
            synchronized (ControlStreamer.class) {
                if (instance == null) instance = new ControlStreamer();
            }
        }
        return instance;
    }

    public MessageHandler getMessageHandler() {
        return handler;
    }

    public void addListener(PlotEnableListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PlotEnableListener listener) {
        listeners.remove(listener);
    }

    public void addPlotListener(PlotEnableListener listener) {
        addListener(listener);
    }

    public void removePlotListener(PlotEnableListener listener) {
        removeListener(listener);
    }

    public void stop() {
        listeners.clear();
    }
}
