package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoRecvStats {
    private int assembleBigJankValue;
    private int assembleBigJankTimeValue;
    private int assembleJankValue;
    private int assembleJankTimeValue;
    private java.lang.Object avgAssembleMsValue;
    private java.lang.Object avgDecodeMsValue;
    private java.lang.Object avgQueueOrScheduleMsValue;
    private java.lang.Object avgRecvStartToDecodeEndMsValue;
    private java.lang.Object avgRecvStartToRendererEndMsValue;
    private int decodeBigJankValue;
    private int decodeBigJankTimeValue;
    private int decodeJankValue;
    private int decodeJankTimeValue;
    private java.lang.Object fecBitrateValue;
    private int frameRateDecodedValue;
    private int frameRateOutputValue;
    private int frameRateReceivedValue;
    private java.lang.Object maxAssembleMsValue;
    private java.lang.Object maxDecodeMsValue;
    private java.lang.Object maxQueueOrScheduleMsValue;
    private java.lang.Object maxRecvStartToDecodeEndMsValue;
    private java.lang.Object maxRecvStartToRendererEndMsValue;
    private long mediaBitrateValue;
    private int rendererBigJankValue;
    private int rendererBigJankTimeValue;
    private int rendererJankValue;
    private int rendererJankTimeValue;
    private long retransmitBitrateValue;
    private java.lang.Object totalBitrateValue;
    public int getAssembleBigJank() { return assembleBigJankValue; }
    public int getAssembleBigJankTime() { return assembleBigJankTimeValue; }
    public int getAssembleJank() { return assembleJankValue; }
    public int getAssembleJankTime() { return assembleJankTimeValue; }
    public java.lang.Object getAvgAssembleMs() { return avgAssembleMsValue; }
    public java.lang.Object getAvgDecodeMs() { return avgDecodeMsValue; }
    public java.lang.Object getAvgQueueOrScheduleMs() { return avgQueueOrScheduleMsValue; }
    public java.lang.Object getAvgRecvStartToDecodeEndMs() { return avgRecvStartToDecodeEndMsValue; }
    public java.lang.Object getAvgRecvStartToRendererEndMs() { return avgRecvStartToRendererEndMsValue; }
    public int getDecodeBigJank() { return decodeBigJankValue; }
    public int getDecodeBigJankTime() { return decodeBigJankTimeValue; }
    public int getDecodeJank() { return decodeJankValue; }
    public int getDecodeJankTime() { return decodeJankTimeValue; }
    public java.lang.Object getFecBitrate() { return fecBitrateValue; }
    public int getFrameRateDecoded() { return frameRateDecodedValue; }
    public int getFrameRateOutput() { return frameRateOutputValue; }
    public int getFrameRateReceived() { return frameRateReceivedValue; }
    public java.lang.Object getMaxAssembleMs() { return maxAssembleMsValue; }
    public java.lang.Object getMaxDecodeMs() { return maxDecodeMsValue; }
    public java.lang.Object getMaxQueueOrScheduleMs() { return maxQueueOrScheduleMsValue; }
    public java.lang.Object getMaxRecvStartToDecodeEndMs() { return maxRecvStartToDecodeEndMsValue; }
    public java.lang.Object getMaxRecvStartToRendererEndMs() { return maxRecvStartToRendererEndMsValue; }
    public long getMediaBitrate() { return mediaBitrateValue; }
    public int getRendererBigJank() { return rendererBigJankValue; }
    public int getRendererBigJankTime() { return rendererBigJankTimeValue; }
    public int getRendererJank() { return rendererJankValue; }
    public int getRendererJankTime() { return rendererJankTimeValue; }
    public long getRetransmitBitrate() { return retransmitBitrateValue; }
    public java.lang.Object getTotalBitrate() { return totalBitrateValue; }
    public java.lang.String toBitrateString() { return null; }
    public java.lang.String toDelayString() { return null; }
    public java.lang.String toFrameRateString() { return null; }
    public java.lang.String toJankString() { return null; }
}
