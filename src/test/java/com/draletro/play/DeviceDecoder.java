/*
 * Registers a hardware H.264 decoder with Robolectric in two halves that share one name. The first
 * half is the codec-list entry that decoder selection sees, with its size range, High profile at
 * level 5.1 and planar YUV 4:2:0 output. The second is the ShadowMediaCodec behaviour that runs
 * each input buffer. onConfigured keeps the configured width and height, and process uses them to
 * write one flat I420-sized picture for each input unit.
 */
package com.draletro.play;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * The device's H.264 hardware decoder, as Robolectric's MediaCodec shadow runs it. It "decodes"
 * the stand-in stream of H264Frames: each picture is flat, with the luma value its slice carries
 * (U and V 128), in the configured size. Input without a start code is a broken bitstream, which
 * the codec refuses as MediaCodec does (IllegalStateException).
 */
public final class DeviceDecoder {
    public static final String NAME = "c2.vendor.avc.decoder";

    private DeviceDecoder() {
    }

    public static void install() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setString("size-range", "16x16-1920x1088");
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(NAME)
                .setIsEncoder(false)
                .setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Planar})
                        .build())
                .build());
        // Input buffers hold 64 KiB. The output size 1280 * 720 * 3 / 2 = 1,382,400 bytes fits one
        // 720p picture: full-size luma plus two quarter-size chroma planes.
        ShadowMediaCodec.addDecoder(NAME, new ShadowMediaCodec.CodecConfig(64 * 1024, 1280 * 720 * 3 / 2,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int width;
                    private int height;

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface,
                                             android.media.MediaCrypto crypto, int flags) {
                        // The picture size comes from the format the app configures, not from the
                        // stream, and process writes exactly that many pixels.
                        width = format.getInteger(MediaFormat.KEY_WIDTH);
                        height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] unit = new byte[in.remaining()];
                        in.get(unit);
                        // Six bytes is the least input with a 4-byte start code, a NAL header and
                        // the luma byte after it, so for a single unit the read below stays inside
                        // the array.
                        if (unit.length < 6 || unit[0] != 0 || unit[1] != 0 || unit[2] != 0 || unit[3] != 1) {
                            throw new IllegalStateException("broken bitstream");
                        }
                        // lastNal points at the header of the last NAL, which in a key frame is
                        // the slice after SPS and PPS; H264Frames puts the luma value in the byte
                        // right after that header.
                        byte luma = unit[H264Frames.lastNal(unit) + 1];
                        // Writes width * height luma bytes, then width * height / 2 chroma bytes
                        // of 128; a 320x180 picture gives 57,600 + 28,800 = 86,400 bytes.
                        for (int i = 0; i < width * height; i++) {
                            out.put(luma);
                        }
                        for (int i = 0; i < width * height / 2; i++) {
                            out.put((byte) 128);
                        }
                    }
                }));
    }
}
