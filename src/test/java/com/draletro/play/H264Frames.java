package com.draletro.play;

import java.io.ByteArrayOutputStream;

/** Annex B access units of the stand-in stream: a key frame (SPS, PPS, IDR slice) or a P slice, each slice carrying its picture's luma value. */
public final class H264Frames {
    private static final byte[] SPS = {0x67, 0x42, 0x00, 0x1f, (byte) 0xe9, 0x05};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    private H264Frames() {
    }

    public static byte[] keyFrame(int luma) {
        return units(SPS, PPS, slice(0x65, luma));
    }

    public static byte[] deltaFrame(int luma) {
        return units(slice(0x41, luma));
    }

    /** Index of the last NAL header (after the last start code). */
    static int lastNal(byte[] unit) {
        int last = -1;
        for (int i = 0; i + 3 < unit.length; i++) {
            if (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 0 && unit[i + 3] == 1) {
                last = i + 4;
            }
        }
        return last;
    }

    private static byte[] slice(int header, int luma) {
        byte[] nal = new byte[40];
        java.util.Arrays.fill(nal, (byte) 0x11);
        nal[0] = (byte) header;
        nal[1] = (byte) luma;
        return nal;
    }

    private static byte[] units(byte[]... nals) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : nals) {
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(1);
            out.write(nal, 0, nal.length);
        }
        return out.toByteArray();
    }
}
