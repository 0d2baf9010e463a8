package com.draletro.play.binding.video;

/** Finds a key frame in an Annex B access unit: an H.264 IDR slice or an H.265 IRAP picture. */
public class KeyFrameChecker {
    public static boolean isKeyFrame(byte[] data, boolean h265) {
        for (int i = 0; i + 3 < data.length; i++) {
            if (data[i] != 0 || data[i + 1] != 0) {
                continue;
            }
            int header;
            if (data[i + 2] == 1) {
                header = i + 3;
            } else if (data[i + 2] == 0 && data[i + 3] == 1 && i + 4 < data.length) {
                header = i + 4;
            } else {
                continue;
            }
            int type = h265 ? (data[header] & 0x7E) >> 1 : data[header] & 0x1F;
            if (h265 ? type >= 16 && type <= 21 : type == 5) {
                return true;
            }
            i = header;
        }
        return false;
    }
}
