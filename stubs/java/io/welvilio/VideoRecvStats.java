package io.welvilio;

// Stand-in for the RTC library's video receive stats (not in the tree): the engine fills the rates
// and the decode time it measured; the jank and delay breakdowns stay 0.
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
    public VideoRecvStats(long totalBitrate, long mediaBitrate, int frameRateReceived, int frameRateDecoded,
                          int frameRateOutput, int avgDecodeMs) {
        this.totalBitrateValue = totalBitrate;
        this.mediaBitrateValue = mediaBitrate;
        this.frameRateReceivedValue = frameRateReceived;
        this.frameRateDecodedValue = frameRateDecoded;
        this.frameRateOutputValue = frameRateOutput;
        this.avgDecodeMsValue = avgDecodeMs;
    }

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

    public String toBitrateString() {
        return "total=" + totalBitrateValue + ", media=" + mediaBitrateValue;
    }

    public String toDelayString() {
        return "decode=" + avgDecodeMsValue + "ms";
    }

    public String toFrameRateString() {
        return "received=" + frameRateReceivedValue + ", decoded=" + frameRateDecodedValue + ", output=" + frameRateOutputValue;
    }

    public String toJankString() {
        return "decodeJank=" + decodeJankValue;
    }
}
