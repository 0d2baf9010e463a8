/*
 * Turns the stream's decode units into buffers for the app's stream-data listener. setup must run
 * first: it picks the codec from the format bits and calls the listener's decodeInit.
 * Parameter-set units (type 1 SPS, 2 PPS, 3 VPS) are copied and held, and an SPS also updates
 * frameType and frameOrder. Each frame unit (type 0) is checked for being a key frame, and a key
 * frame is sent with the held parameter sets in front, which are then dropped. After
 * requestKeyFrame, frames are refused until the next key frame.
 */
package com.draletro.play.binding.video;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.utils.ByteUtils;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.player.utils.SpsParser;
import com.draletro.player.utils.SpsSizeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FrameDataDispatcher {
    /**
     * Set only by setup and null until then, so a frame that arrives before setup is checked as
     * non-H265.
     */
    private VideoCodecType codecType;
    private OnPlayStreamDataListener streamDataListener;
    private boolean logEnabled = false;
    /**
     * Set by requestKeyFrame and cleared by the first key frame after it; while it is set, non-key
     * frames return -1 without reaching the listener.
     */
    private boolean waitingForKeyFrame;
    /**
     * Copies of the latest parameter sets. Each key frame uses and nulls them, so a set that is
     * not sent again before the next key frame is left out of that frame.
     */
    private byte[] spsData;
    private byte[] ppsData;
    private byte[] vpsData;
    private int width;
    private int height;
    /**
     * Both come from the latest SPS through parseHeader and go with every frame until another SPS
     * replaces them.
     */
    private int frameOrder;
    private int frameType;

    FrameDataDispatcher() {
        streamDataListener = APPListenerHelper.getInstance().getStreamDataListener();
    }

    /**
     * Reads data[4], so the unit must hold at least five bytes. With 0x67 there, the same array is
     * read in place; anything else is first copied to exactly length bytes for SpsParser.
     */
    private void parseHeader(byte[] data, int length) {
        if (data[4] == 0x67) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            //跳过 4 字节起始码和 1 字节 NAL 头(0x67)
            buffer.position(5);
            org.jcodec.codecs.h264.io.model.d sps = org.jcodec.codecs.h264.c.b(buffer);
            frameType = SpsSizeUtil.getFrameType(sps);
            frameOrder = SpsSizeUtil.getFrameOrder(sps);
        } else {
            byte[] src = new byte[length];
            System.arraycopy(data, 0, src, 0, length);
            SpsParser.SpsParseResult sps = SpsParser.parse(src, length);
            frameType = SpsSizeUtil.getFrameType(sps);
            frameOrder = SpsSizeUtil.getFrameOrder(sps);
        }
    }

    public int setup(int videoFormat, int width, int height) {
        VIULogger.water(VIULogger.DEBUG, "FrameDataDispatcher", "onSetup format=" + videoFormat + ", width=" + width + ", height=" + height);

        this.width = width;
        this.height = height;

        // The low byte is tested first, so bits in both bytes count as H264: 0x0101 gives H264,
        // 0x0100 gives H265, and 0x0000 returns -3 without calling decodeInit.
        if ((videoFormat & 0xff) != 0) {
            this.codecType = VideoCodecType.H264;
        } else if ((videoFormat & 0xff00) != 0) {
            this.codecType = VideoCodecType.H265;
        } else {
            // Unknown format
            return -3;
        }
        streamDataListener.decodeInit(width, height, codecType);
        return 0;
    }

    public int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                int frameIndex) {
        //sps
        if (decodeUnitType == 1) {
            if (this.logEnabled) {
                byte[] logData = new byte[Math.min(20, decodeUnitLength)];
                System.arraycopy(decodeUnitData, 0, logData, 0, logData.length);
                VIULogger.water(Log.DEBUG, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", SPS=" + ByteUtils.toHexString(logData));
            }

            parseHeader(decodeUnitData, decodeUnitLength);
            spsData = new byte[decodeUnitLength];
            System.arraycopy(decodeUnitData, 0, spsData, 0, decodeUnitLength);
            return 0;
        }

        //265 vps
        if (decodeUnitType == 3) {
            if (this.logEnabled) {
                byte[] logData = new byte[Math.min(20, decodeUnitLength)];
                System.arraycopy(decodeUnitData, 0, logData, 0, logData.length);
                VIULogger.water(Log.DEBUG, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", VPS=" + ByteUtils.toHexString(logData));
            }

            vpsData = new byte[decodeUnitLength];
            System.arraycopy(decodeUnitData, 0, vpsData, 0, decodeUnitLength);
            return 0;
        }

        //pps
        if (decodeUnitType == 2) {
            if (this.logEnabled) {
                byte[] logData = new byte[Math.min(20, decodeUnitLength)];
                System.arraycopy(decodeUnitData, 0, logData, 0, logData.length);
                VIULogger.water(Log.DEBUG, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", PPS=" + ByteUtils.toHexString(logData));
            }

            ppsData = new byte[decodeUnitLength];
            System.arraycopy(decodeUnitData, 0, ppsData, 0, decodeUnitLength);
            return 0;
        }

        if (decodeUnitType == 0) {
            if (this.logEnabled) {
                byte[] logData = new byte[Math.min(20, decodeUnitLength)];
                System.arraycopy(decodeUnitData, 0, logData, 0, logData.length);
                VIULogger.water(Log.DEBUG, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", FRAME=" + ByteUtils.toHexString(logData));
            }

            // The check runs even when no key frame is awaited, because it also decides whether
            // parameter sets are prepended and which flag goes to the listener (1 for key, 2
            // otherwise).
            boolean isKeyFrame = KeyFrameChecker.isKeyFrame(decodeUnitData, codecType == VideoCodecType.H265);
            if (waitingForKeyFrame) {
                if (!isKeyFrame) {
                    return -1;
                }
                VIULogger.water(Log.INFO, "FrameDataDispatcher", "submitDecodeUnit, Receive I Frame. FrameIndex<1>: " + frameIndex);
                waitingForKeyFrame = false;
            }
            ByteBuffer csd = null;
            if (!isKeyFrame) {
                csd = ByteBuffer.allocate(decodeUnitLength);
                csd.put(decodeUnitData, 0, decodeUnitLength);
            } else {
                int ppsLength = 0;
                int spsLength = 0;
                int vpsLength = 0;
                if (spsData != null) {
                    spsLength = spsData.length;
                }
                if (ppsData != null) {
                    ppsLength = ppsData.length;
                }
                if (vpsData != null) {
                    vpsLength = vpsData.length;
                }

                // Sized for all held sets plus the frame. For example, VPS 24, SPS 40 and PPS 8
                // bytes before a 1000-byte frame give 1072 bytes, written as VPS, SPS, PPS, then
                // the frame.
                csd = ByteBuffer.allocate(spsLength + ppsLength + vpsLength + decodeUnitLength);
                if (vpsLength != 0) {
                    csd.put(vpsData, 0, vpsLength);
                }
                if (spsLength != 0) {
                    csd.put(spsData, 0, spsLength);
                }
                if (ppsLength != 0) {
                    csd.put(ppsData, 0, ppsLength);
                }
                csd.put(decodeUnitData, 0, decodeUnitLength);

                spsData = null;
                ppsData = null;
                vpsData = null;
            }

            ((Buffer) csd).flip();

            // After the flip the buffer reads from 0 up to the bytes written. Any status other
            // than OK becomes -1, and unit types not handled above fall through to return 0.
            if (streamDataListener.decodeFrame(csd, this.frameType,
                    this.frameOrder, isKeyFrame ? 1 : 2) == VideoCodecDecodeStatus.OK) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    }

    public void requestKeyFrame() {
        waitingForKeyFrame = true;
    }
}
