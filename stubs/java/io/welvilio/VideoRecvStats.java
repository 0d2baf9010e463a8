package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoRecvStats {
    public int getAssembleBigJank() { return (int) 0; }
    public int getAssembleBigJankTime() { return (int) 0; }
    public int getAssembleJank() { return (int) 0; }
    public int getAssembleJankTime() { return (int) 0; }
    public java.lang.Object getAvgAssembleMs() { return null; }
    public java.lang.Object getAvgDecodeMs() { return null; }
    public java.lang.Object getAvgQueueOrScheduleMs() { return null; }
    public java.lang.Object getAvgRecvStartToDecodeEndMs() { return null; }
    public java.lang.Object getAvgRecvStartToRendererEndMs() { return null; }
    public int getDecodeBigJank() { return (int) 0; }
    public int getDecodeBigJankTime() { return (int) 0; }
    public int getDecodeJank() { return (int) 0; }
    public int getDecodeJankTime() { return (int) 0; }
    public java.lang.Object getFecBitrate() { return null; }
    public int getFrameRateDecoded() { return (int) 0; }
    public int getFrameRateOutput() { return (int) 0; }
    public int getFrameRateReceived() { return (int) 0; }
    public java.lang.Object getMaxAssembleMs() { return null; }
    public java.lang.Object getMaxDecodeMs() { return null; }
    public java.lang.Object getMaxQueueOrScheduleMs() { return null; }
    public java.lang.Object getMaxRecvStartToDecodeEndMs() { return null; }
    public java.lang.Object getMaxRecvStartToRendererEndMs() { return null; }
    public long getMediaBitrate() { return (long) 0; }
    public int getRendererBigJank() { return (int) 0; }
    public int getRendererBigJankTime() { return (int) 0; }
    public int getRendererJank() { return (int) 0; }
    public int getRendererJankTime() { return (int) 0; }
    public long getRetransmitBitrate() { return (long) 0; }
    public java.lang.Object getTotalBitrate() { return null; }
    public java.lang.String toBitrateString() { return null; }
    public java.lang.String toDelayString() { return null; }
    public java.lang.String toFrameRateString() { return null; }
    public java.lang.String toJankString() { return null; }
}
