/*
 * Turns H.264/H.265 sample bytes into the 4-byte big-endian length-prefixed NAL layout used for
 * MP4 samples, and reads NAL types from them. prepareLengthPrefixedSample first tries
 * normalizeToLengthPrefixed, which peels up to two outer 4-byte length headers. If that yields
 * nothing and the bytes look like Annex B, the start-code-delimited units are re-framed with
 * lengths instead. Outer headers are then stripped again. The result must parse exactly and
 * contain a slice NAL, with a lenient rebuild as the last fallback. Every validity check rests on
 * isPlausibleNal's single-header-byte heuristic, and no state is shared between calls.
 */
package io.welvilio.vr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for converting H264/H265 samples between Annex B and length-prefixed layouts,
 * including removal of extra 4-byte length envelopes around the payload.
 */
final class AnnexBBitstreamUtils {

    /**
     * H.264 NAL type 5 is the IDR slice; H.265 types 16 to 21 form the IRAP range used for
     * keyframe checks.
     */
    private static final int H264_IDR_NAL = 5;
    private static final int H265_IRAP_MIN = 16;
    private static final int H265_IRAP_MAX = 21;

    private AnnexBBitstreamUtils() {}

    /**
     * Null or empty input gives an empty array rather than an exception; any other input either
     * yields a sample that passes isValidMp4Sample or the rebuild check, or throws.
     */
    static byte[] prepareLengthPrefixedSample(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        byte[] normalized = normalizeToLengthPrefixed(data);
        // Annex B conversion runs only when normalization gives up, which it does on purpose for
        // buffers that begin with a start code.
        if (normalized == null && isAnnexB(data)) {
            normalized = annexBToLengthPrefixed(data);
        }
        if (normalized == null) {
            throw new IOException("unable to normalize frame, size=" + data.length);
        }

        // Applies to whichever path produced the bytes, removing at most two further outer
        // headers.
        normalized = stripAllVendorEnvelopes(normalized);
        if (isValidMp4Sample(normalized)) {
            return normalized;
        }

        // The lenient rebuild keeps only the leading NALs that parse plausibly, so trailing bytes
        // may be dropped; the result must still reparse exactly and hold a slice.
        byte[] rebuilt = tryRebuildLengthPrefixed(normalized);
        if (rebuilt != null && isValidLengthPrefixed(rebuilt) && containsVclNal(rebuilt)) {
            return rebuilt;
        }

        throw new IOException("unable to prepare mp4 sample, size=" + data.length);
    }

    /**
     * True only if the bytes split exactly into plausible length-prefixed NALs and at least one is
     * a slice.
     */
    static boolean isValidMp4Sample(byte[] data) {
        return isValidLengthPrefixed(data) && containsVclNal(data);
    }

    /**
     * Drops H.265 types 32, 33 and 34 (VPS, SPS, PPS). Returns the input unchanged when it does
     * not parse exactly, and null when nothing but those types was present.
     */
    static byte[] stripHevcParameterSets(byte[] data) throws IOException {
        List<byte[]> nals = parseLengthPrefixed(data);
        if (nals == null) {
            return data;
        }
        List<byte[]> filtered = new ArrayList<>();
        for (byte[] nal : nals) {
            int type = getH265NalType(nal);
            if (type == 32 || type == 33 || type == 34) {
                continue;
            }
            filtered.add(nal);
        }
        if (filtered.isEmpty()) {
            return null;
        }
        return concatLengthPrefixed(filtered);
    }

    /**
     * Each NAL is read both ways, so either codec can match: an H.264 IDR header 0x65 reads as
     * H.265 type 50 (no match) but as H.264 type 5 (match).
     */
    private static boolean containsVclNal(byte[] value) {
        List<byte[]> nals = parseLengthPrefixed(value);
        if (nals == null) {
            return false;
        }
        for (byte[] nal : nals) {
            if (nal.length > 1) {
                int type265 = (nal[0] & 0x7E) >> 1;
                if (type265 == 1 || (type265 >= H265_IRAP_MIN && type265 <= H265_IRAP_MAX)) {
                    return true;
                }
            }
            if (nal.length > 0) {
                int type264 = nal[0] & 0x1F;
                if (type264 == 1 || type264 == H264_IDR_NAL) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike stripOneVendorEnvelope, a head length that exactly covers the rest is not enough
     * here; the bytes after the header must themselves start with a plausible length-prefixed NAL.
     */
    private static boolean hasVendorLengthEnvelope(byte[] value) {
        if (value.length < 8) {
            return false;
        }
        int headLength = readU32(value, 0);
        if (headLength > 0 && headLength <= value.length - 4) {
            return looksLikeLengthPrefixedPayload(Arrays.copyOfRange(value, 4, value.length));
        }
        return headLength == 0 && looksLikeLengthPrefixedPayload(Arrays.copyOfRange(value, 4, value.length));
    }

    /**
     * Never returns null. It tries the length-prefixed reading first and falls back to an Annex B
     * split, else returns an empty list.
     */
    static List<byte[]> extractNalUnits(byte[] value) {
        if (value == null || value.length == 0) {
            return new ArrayList<>();
        }
        byte[] normalized = normalizeToLengthPrefixed(value);
        if (normalized != null) {
            List<byte[]> nals = parseLengthPrefixed(normalized);
            if (nals != null) {
                return nals;
            }
        }
        if (isAnnexB(value)) {
            return splitAnnexB(value);
        }
        return new ArrayList<>();
    }

    static boolean isH264Keyframe(byte[] value) {
        for (byte[] nal : extractNalUnits(value)) {
            if (nal.length > 0 && (nal[0] & 0x1F) == H264_IDR_NAL) {
                return true;
            }
        }
        return false;
    }

    static boolean isH265Keyframe(byte[] value) {
        for (byte[] nal : extractNalUnits(value)) {
            if (nal.length > 1) {
                int type = (nal[0] & 0x7E) >> 1;
                if (type >= H265_IRAP_MIN && type <= H265_IRAP_MAX) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 for null or empty input; otherwise the low five bits of the first byte.
     */
    static int getH264NalType(byte[] value) {
        if (value == null || value.length == 0) {
            return -1;
        }
        return value[0] & 0x1F;
    }

    /**
     * Needs two bytes because the H.265 header is two bytes long; the type is bits 1 to 6 of the
     * first byte.
     */
    static int getH265NalType(byte[] value) {
        if (value == null || value.length <= 1) {
            return -1;
        }
        return (value[0] & 0x7E) >> 1;
    }

    /**
     * Bytes before the first start code are discarded. Adjacent start codes produce empty units,
     * so "00 00 01 67 AA 00 00 00 01 68 BB" yields [67 AA] and [68 BB].
     */
    private static List<byte[]> splitAnnexB(byte[] value) {
        List<byte[]> out = new ArrayList<>();
        if (value == null || value.length == 0) {
            return out;
        }
        int offset = 0;
        int currentStart = -1;
        while (offset < value.length) {
            int startCodeIndex = findAnnexBStartCode(value, offset);
            if (startCodeIndex < 0) {
                break;
            }
            if (currentStart >= 0) {
                out.add(Arrays.copyOfRange(value, currentStart, startCodeIndex));
            }
            currentStart = skipAnnexBStartCode(value, startCodeIndex);
            offset = currentStart;
        }
        // The final unit runs to the end of the buffer; a start code at the very end adds nothing.
        if (currentStart >= 0 && currentStart < value.length) {
            out.add(Arrays.copyOfRange(value, currentStart, value.length));
        }
        return out;
    }

    /** Returns length-prefixed bytes for MP4, or {@code null} if layout is not recoverable. */
    private static byte[] normalizeToLengthPrefixed(byte[] data) {
        // Fewer than four bytes cannot hold even one length field.
        if (data.length < 4) {
            return null;
        }
        byte[] current = data;
        // At most two header layers are peeled, returning as soon as the current buffer parses
        // exactly.
        for (int depth = 0; depth < 2; depth++) {
            if (isValidLengthPrefixed(current)) {
                return current;
            }
            byte[] stripped = stripOneVendorEnvelope(current);
            if (stripped == null || stripped.length == current.length) {
                break;
            }
            current = stripped;
        }
        if (isValidLengthPrefixed(current)) {
            return current;
        }
        // A buffer starting 00 00 01 67 would read as length 0x167, so Annex B is left to the
        // callers' Annex B path rather than rebuilt.
        if (findAnnexBStartCode(data, 0) == 0 && isAnnexB(data)) {
            return null;
        }
        // Works on the peeled buffer, so headers removed above stay removed.
        byte[] rebuilt = tryRebuildLengthPrefixed(current);
        if (rebuilt != null) {
            return rebuilt;
        }
        return null;
    }

    /**
     * The whole tail after the 4-byte header is returned, even when the head length is smaller
     * than that tail. A 12-byte buffer with head length 8 is accepted outright; other lengths,
     * including zero, need a plausible payload.
     */
    private static byte[] stripOneVendorEnvelope(byte[] data) {
        if (data.length < 8) {
            return null;
        }

        int headLength = readU32(data, 0);
        if (headLength > 0 && headLength <= data.length - 4) {
            byte[] headPayload = Arrays.copyOfRange(data, 4, data.length);
            if (headLength == data.length - 4 || looksLikeLengthPrefixedPayload(headPayload)) {
                return headPayload;
            }
            return null;
        }

        if (headLength == 0) {
            byte[] headPayload = Arrays.copyOfRange(data, 4, data.length);
            if (looksLikeLengthPrefixedPayload(headPayload)) {
                return headPayload;
            }
        }
        return null;
    }

    /**
     * Six bytes are the minimum for one 4-byte length plus a 2-byte NAL header. Only the first NAL
     * is checked.
     */
    private static boolean looksLikeLengthPrefixedPayload(byte[] payload) {
        if (payload.length < 6) {
            return false;
        }
        int innerLength = readU32(payload, 0);
        if (innerLength <= 0 || innerLength > payload.length - 4) {
            return false;
        }
        byte[] firstNal = Arrays.copyOfRange(payload, 4, 4 + innerLength);
        return isPlausibleNal(firstNal);
    }

    private static byte[] stripAllVendorEnvelopes(byte[] data) {
        byte[] current = data;
        for (int i = 0; i < 2; i++) {
            if (!hasVendorLengthEnvelope(current)) {
                break;
            }
            byte[] stripped = stripOneVendorEnvelope(current);
            if (stripped == null || stripped.length == current.length) {
                break;
            }
            current = stripped;
        }
        return current;
    }

    /**
     * Checking for an outer header first matters because a length field such as 0x0000010A begins
     * with the pattern 00 00 01.
     */
    private static boolean isAnnexB(byte[] value) {
        if (hasVendorLengthEnvelope(value)) {
            return false;
        }
        if (!containsAnnexBStartCode(value)) {
            return false;
        }
        for (byte[] nal : splitAnnexB(value)) {
            if (isPlausibleNal(nal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the input itself when it already parses exactly; otherwise it re-frames the accepted
     * leading NALs.
     */
    private static byte[] tryRebuildLengthPrefixed(byte[] data) {
        List<byte[]> nals = parseLengthPrefixedLenient(data);
        if (nals == null || nals.isEmpty()) {
            return null;
        }
        for (byte[] nal : nals) {
            if (!isPlausibleNal(nal)) {
                return null;
            }
        }
        if (isValidLengthPrefixed(data)) {
            return data;
        }
        try {
            return concatLengthPrefixed(nals);
        } catch (IOException ignored) {
            return null;
        }
    }

    private static byte[] concatLengthPrefixed(List<byte[]> nals) throws IOException {
        int totalSize = 0;
        for (byte[] nal : nals) {
            totalSize += 4 + nal.length;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(totalSize);
        for (byte[] nal : nals) {
            out.write((nal.length >> 24) & 0xFF);
            out.write((nal.length >> 16) & 0xFF);
            out.write((nal.length >> 8) & 0xFF);
            out.write(nal.length & 0xFF);
            out.write(nal);
        }
        return out.toByteArray();
    }

    /**
     * Stops at the first bad length or implausible NAL instead of failing, and returns null only
     * when no NAL was accepted.
     */
    private static List<byte[]> parseLengthPrefixedLenient(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        List<byte[]> out = new ArrayList<>();
        int offset = 0;
        while (offset + 4 <= data.length) {
            int nalLength = readU32(data, offset);
            // Comparing against the remaining bytes avoids int overflow from adding a large length
            // to the offset.
            if (nalLength <= 0 || nalLength > data.length - offset - 4) {
                break;
            }
            byte[] nal = Arrays.copyOfRange(data, offset + 4, offset + 4 + nalLength);
            if (!isPlausibleNal(nal)) {
                break;
            }
            out.add(nal);
            offset += 4 + nalLength;
        }
        return out.isEmpty() ? null : out;
    }

    private static boolean isValidLengthPrefixed(byte[] data) {
        List<byte[]> nals = parseLengthPrefixed(data);
        if (nals == null || nals.isEmpty()) {
            return false;
        }
        for (byte[] nal : nals) {
            if (!isPlausibleNal(nal)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at the first byte. H.265 types 1 to 40 are tried first, then H.264 types 1 to 21;
     * 0x40 reads as H.265 type 32, while a leading 0x00 fails both.
     */
    private static boolean isPlausibleNal(byte[] nal) {
        if (nal == null || nal.length < 2) {
            return false;
        }
        int h265Type = (nal[0] & 0x7E) >> 1;
        if (h265Type > 0 && h265Type <= 40) {
            return true;
        }
        int h264Type = nal[0] & 0x1F;
        return h264Type > 0 && h264Type <= 21;
    }

    /**
     * The capacity reserves four length bytes per unit; zero-length units from adjacent start
     * codes are skipped.
     */
    private static byte[] annexBToLengthPrefixed(byte[] data) throws IOException {
        List<byte[]> nals = splitAnnexB(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + nals.size() * 4);
        for (byte[] nal : nals) {
            if (nal.length == 0) {
                continue;
            }
            out.write((nal.length >> 24) & 0xFF);
            out.write((nal.length >> 16) & 0xFF);
            out.write((nal.length >> 8) & 0xFF);
            out.write(nal.length & 0xFF);
            out.write(nal);
        }
        return out.toByteArray();
    }

    /**
     * Strict: every length must be positive and fit, and the last NAL must end exactly at the
     * buffer end, so one to three trailing bytes give null.
     */
    private static List<byte[]> parseLengthPrefixed(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        List<byte[]> out = new ArrayList<>();
        int offset = 0;
        while (offset + 4 <= data.length) {
            int nalLength = readU32(data, offset);
            if (nalLength <= 0) {
                return null;
            }
            offset += 4;
            if (nalLength > data.length - offset) {
                return null;
            }
            out.add(Arrays.copyOfRange(data, offset, offset + nalLength));
            offset += nalLength;
        }
        if (offset != data.length || out.isEmpty()) {
            return null;
        }
        return out;
    }

    /**
     * Big-endian. Values of 0x80000000 and above come out negative, and callers reject them
     * through their <= 0 checks.
     */
    private static int readU32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    private static boolean containsAnnexBStartCode(byte[] value) {
        return findAnnexBStartCode(value, 0) >= 0;
    }

    /**
     * Returns the index of the first zero byte of a 3- or 4-byte code. At 00 00 00 01 the 3-byte
     * test fails, so the 4-byte test reports that same index.
     */
    private static int findAnnexBStartCode(byte[] value, int fromIndex) {
        int i = fromIndex;
        while (i + 2 < value.length) {
            if (value[i] == 0 && value[i + 1] == 0 && value[i + 2] == 1) {
                return i;
            }
            if (i + 3 < value.length && value[i] == 0 && value[i + 1] == 0 && value[i + 2] == 0 && value[i + 3] == 1) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * The fallback of one byte still moves splitAnnexB forward if no code is found at the given
     * index.
     */
    private static int skipAnnexBStartCode(byte[] value, int startCodeIndex) {
        if (startCodeIndex + 2 < value.length
                && value[startCodeIndex] == 0
                && value[startCodeIndex + 1] == 0
                && value[startCodeIndex + 2] == 1) {
            return startCodeIndex + 3;
        }
        if (startCodeIndex + 3 < value.length
                && value[startCodeIndex] == 0
                && value[startCodeIndex + 1] == 0
                && value[startCodeIndex + 2] == 0
                && value[startCodeIndex + 3] == 1) {
            return startCodeIndex + 4;
        }
        return startCodeIndex + 1;
    }
}
