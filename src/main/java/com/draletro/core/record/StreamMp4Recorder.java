package com.draletro.core.record;

import com.draletro.core.common.log.VIULogger;

import io.welvilio.EncodedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the stream's encoded video (Annex B H.264 or H.265, as the decoder receives it) and the
 * local recording's AAC audio into an MP4 file through Mp4Muxer. The file starts at the first key
 * frame that carries its parameter sets; frames arrive from the decoder's thread, audio from the
 * audio thread.
 */
public class StreamMp4Recorder {
    private static final String TAG = "StreamMp4Recorder";
    private static volatile com.draletro.core.record.StreamMp4Recorder instance;
    public static com.draletro.core.record.StreamMp4Recorder getInstance() { if (instance == null) { synchronized (StreamMp4Recorder.class) { if (instance == null) instance = new StreamMp4Recorder(); } } return instance; }

    private String codecName = "H264";
    private int width;
    private int height;
    private File file;
    private File finished;
    private Mp4Muxer muxer;
    private long firstFrameNs;
    private byte[] audioConfig;
    private int sampleRate;
    private int channels;

    public synchronized void onDecoderInit(String codecName, int width, int height) {
        this.codecName = codecName;
        this.width = width;
        this.height = height;
    }

    /** Records into file from the next key frame on. */
    synchronized void start(File file) {
        stop();
        this.file = file;
        finished = null;
        audioConfig = null;
    }

    public synchronized void writeFrame(EncodedImage image) {
        if (file == null || image == null || image.buffer == null) {
            return;
        }
        boolean hevc = codecName != null && codecName.toUpperCase().contains("265");
        boolean key = image.frameType == EncodedImage.FrameType.VideoFrameKey;
        List<byte[]> nals = splitAnnexB(image.buffer.duplicate());
        try {
            if (muxer == null) {
                byte[] config = key ? (hevc ? buildHvcc(nals) : buildAvcc(nals)) : null;
                if (config == null) {
                    return;
                }
                int w = image.encodedWidth > 0 ? image.encodedWidth : width;
                int h = image.encodedHeight > 0 ? image.encodedHeight : height;
                muxer = new Mp4Muxer(file, hevc, w, h, image.rotation, config);
                muxer.setAudioConfig(audioConfig, sampleRate, channels);
                firstFrameNs = image.captureTimeNs;
            }
            ByteArrayOutputStream sample = new ByteArrayOutputStream();
            for (byte[] nal : nals) {
                int type = hevc ? (nal[0] >> 1) & 0x3F : nal[0] & 0x1F;
                boolean parameterSet = hevc ? type >= 32 && type <= 34 : type == 7 || type == 8;
                if (!parameterSet) {
                    sample.write(ByteBuffer.allocate(4).putInt(nal.length).array());
                    sample.write(nal);
                }
            }
            muxer.writeVideoSample(ByteBuffer.wrap(sample.toByteArray()), (image.captureTimeNs - firstFrameNs) / 1000, key);
        } catch (IOException e) {
            VIULogger.water(VIULogger.ERROR, TAG, "writeFrame failed: " + e.getMessage());
            stop();
        }
    }

    synchronized void setAudioConfig(byte[] config, int sampleRate, int channels) {
        this.audioConfig = config;
        this.sampleRate = sampleRate;
        this.channels = channels;
        if (muxer != null) {
            muxer.setAudioConfig(config, sampleRate, channels);
        }
    }

    /** Audio before the first key frame has no file to go to and is dropped. */
    synchronized void writeAudio(ByteBuffer data, long ptsUs) {
        if (muxer == null) {
            return;
        }
        try {
            muxer.writeAudioSample(data, ptsUs);
        } catch (IOException e) {
            VIULogger.water(VIULogger.ERROR, TAG, "writeAudio failed: " + e.getMessage());
        }
    }

    /**
     * Ends the recording (also when the stream ends). Returns the finished file, or null when no
     * video reached it; later calls return the same until the next start.
     */
    public synchronized File stop() {
        if (muxer != null) {
            try {
                muxer.finish();
                finished = file;
            } catch (IOException e) {
                VIULogger.water(VIULogger.ERROR, TAG, "finish failed: " + e.getMessage());
                file.delete();
            }
            muxer = null;
        } else if (file != null) {
            file.delete();
        }
        file = null;
        return finished;
    }

    /** NAL units of an Annex B stream, without their start codes. */
    private static List<byte[]> splitAnnexB(ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        List<byte[]> nals = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < bytes.length; i++) {
            if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1) {
                if (start >= 0) {
                    int end = i > start && bytes[i - 1] == 0 ? i - 1 : i;
                    addNal(nals, bytes, start, end);
                }
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0) {
            addNal(nals, bytes, start, bytes.length);
        }
        return nals;
    }

    private static void addNal(List<byte[]> nals, byte[] bytes, int from, int to) {
        if (to > from) {
            byte[] nal = new byte[to - from];
            System.arraycopy(bytes, from, nal, 0, nal.length);
            nals.add(nal);
        }
    }

    private static byte[] findNal(List<byte[]> nals, boolean hevc, int type) {
        for (byte[] nal : nals) {
            if ((hevc ? (nal[0] >> 1) & 0x3F : nal[0] & 0x1F) == type) {
                return nal;
            }
        }
        return null;
    }

    /** AVCDecoderConfigurationRecord from the SPS and PPS of a key frame. */
    private static byte[] buildAvcc(List<byte[]> nals) {
        byte[] sps = findNal(nals, false, 7);
        byte[] pps = findNal(nals, false, 8);
        if (sps == null || pps == null || sps.length < 4) {
            return null;
        }
        ByteBuffer b = ByteBuffer.allocate(11 + sps.length + pps.length);
        b.put((byte) 1).put(sps[1]).put(sps[2]).put(sps[3]).put((byte) 0xFF);
        b.put((byte) 0xE1).putShort((short) sps.length).put(sps);
        b.put((byte) 1).putShort((short) pps.length).put(pps);
        return b.array();
    }

    /**
     * HEVCDecoderConfigurationRecord from the VPS, SPS and PPS of a key frame; the profile, tier
     * and level are the 12 bytes after the SPS header, 4:2:0 8-bit, 4-byte lengths.
     */
    private static byte[] buildHvcc(List<byte[]> nals) {
        byte[][] sets = {findNal(nals, true, 32), findNal(nals, true, 33), findNal(nals, true, 34)};
        if (sets[0] == null || sets[1] == null || sets[2] == null || sets[1].length < 15) {
            return null;
        }
        ByteBuffer b = ByteBuffer.allocate(23 + 3 * 5 + sets[0].length + sets[1].length + sets[2].length);
        b.put((byte) 1).put(sets[1], 3, 12);
        b.putShort((short) 0xF000).put((byte) 0xFC).put((byte) 0xFD).put((byte) 0xF8).put((byte) 0xF8);
        b.putShort((short) 0).put((byte) 0x0F).put((byte) 3);
        for (int i = 0; i < 3; i++) {
            b.put((byte) (0x80 | (32 + i))).putShort((short) 1).putShort((short) sets[i].length).put(sets[i]);
        }
        return b.array();
    }
}
