package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoRecvStats {
    private int assembleBigJankValue;
    private int assembleBigJankTimeValue;
    private int assembleJankValue;
    private int assembleJankTimeValue;
    private int avgAssembleMsValue;
    private int avgDecodeMsValue;
    private int avgQueueOrScheduleMsValue;
    private int avgRecvStartToDecodeEndMsValue;
    private int avgRecvStartToRendererEndMsValue;
    private int decodeBigJankValue;
    private int decodeBigJankTimeValue;
    private int decodeJankValue;
    private int decodeJankTimeValue;
    private long fecBitrateValue;
    private int frameRateDecodedValue;
    private int frameRateOutputValue;
    private int frameRateReceivedValue;
    private int maxAssembleMsValue;
    private int maxDecodeMsValue;
    private int maxQueueOrScheduleMsValue;
    private int maxRecvStartToDecodeEndMsValue;
    private int maxRecvStartToRendererEndMsValue;
    private long mediaBitrateValue;
    private int rendererBigJankValue;
    private int rendererBigJankTimeValue;
    private int rendererJankValue;
    private int rendererJankTimeValue;
    private long retransmitBitrateValue;
    private long totalBitrateValue;
    public int getAssembleBigJank() { return assembleBigJankValue; }
    public int getAssembleBigJankTime() { return assembleBigJankTimeValue; }
    public int getAssembleJank() { return assembleJankValue; }
    public int getAssembleJankTime() { return assembleJankTimeValue; }
    public int getAvgAssembleMs() { return avgAssembleMsValue; }
    public int getAvgDecodeMs() { return avgDecodeMsValue; }
    public int getAvgQueueOrScheduleMs() { return avgQueueOrScheduleMsValue; }
    public int getAvgRecvStartToDecodeEndMs() { return avgRecvStartToDecodeEndMsValue; }
    public int getAvgRecvStartToRendererEndMs() { return avgRecvStartToRendererEndMsValue; }
    public int getDecodeBigJank() { return decodeBigJankValue; }
    public int getDecodeBigJankTime() { return decodeBigJankTimeValue; }
    public int getDecodeJank() { return decodeJankValue; }
    public int getDecodeJankTime() { return decodeJankTimeValue; }
    public long getFecBitrate() { return fecBitrateValue; }
    public int getFrameRateDecoded() { return frameRateDecodedValue; }
    public int getFrameRateOutput() { return frameRateOutputValue; }
    public int getFrameRateReceived() { return frameRateReceivedValue; }
    public int getMaxAssembleMs() { return maxAssembleMsValue; }
    public int getMaxDecodeMs() { return maxDecodeMsValue; }
    public int getMaxQueueOrScheduleMs() { return maxQueueOrScheduleMsValue; }
    public int getMaxRecvStartToDecodeEndMs() { return maxRecvStartToDecodeEndMsValue; }
    public int getMaxRecvStartToRendererEndMs() { return maxRecvStartToRendererEndMsValue; }
    public long getMediaBitrate() { return mediaBitrateValue; }
    public int getRendererBigJank() { return rendererBigJankValue; }
    public int getRendererBigJankTime() { return rendererBigJankTimeValue; }
    public int getRendererJank() { return rendererJankValue; }
    public int getRendererJankTime() { return rendererJankTimeValue; }
    public long getRetransmitBitrate() { return retransmitBitrateValue; }
    public long getTotalBitrate() { return totalBitrateValue; }
    public java.lang.String toBitrateString() { return null; }
    public java.lang.String toDelayString() { return null; }
    public java.lang.String toFrameRateString() { return null; }
    public java.lang.String toJankString() { return null; }
}
