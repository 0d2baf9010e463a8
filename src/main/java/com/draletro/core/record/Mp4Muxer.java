/*
 * Writes an MP4 file as samples arrive. The constructor writes ftyp and an mdat header with a
 * 64-bit size placeholder. Each writeVideoSample or writeAudioSample call appends raw bytes to
 * mdat and records the sample's file offset, size, time in milliseconds and key flag in memory.
 * finish() patches the mdat size and appends a moov box rebuilt from those records: a video track
 * with id 1 and, when setAudioConfig was called and audio samples exist, an AAC track with id 2.
 * Every box is built in memory as a byte array by box() and concat(). Movie and media timescales
 * are both 1000, so recorded millisecond times go straight into the tables.
 */
package com.draletro.core.record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Mp4Muxer {

    /**
     * One entry per written sample. timeUs actually holds milliseconds, because writeSample
     * divides the timestamp by 1000 before storing it.
     */
    private static final class Sample {
        final long offset;

        final int size;

        final long timeUs;

        final boolean keyFrame;

        Sample(final long offset, final int size, final long timeUs, final boolean keyFrame) {
            this.offset = offset;
            this.size = size;
            this.timeUs = timeUs;
            this.keyFrame = keyFrame;
        }
    }

    private final RandomAccessFile file;

    private final long mdatStart;

    private final long mdatDataStart;

    private final boolean useHevc;

    private final int width;

    private final int height;

    private final int rotation;

    private final byte[] codecConfig;

    private final List<Sample> videoSamples = new ArrayList<>();

    private final List<Sample> audioSamples = new ArrayList<>();

    private byte[] audioConfig;

    private int sampleRate;

    private int channels;

    /**
     * codecConfig becomes the payload of the avcC or hvcC box unchanged. Width and height below 16
     * are rejected.
     */
    Mp4Muxer(final File outFile, final boolean useHevc, final int width, final int height,
             final int rotationDegrees, final byte[] codecConfig) throws IOException {
        if (codecConfig == null || codecConfig.length == 0) {
            throw new IOException("missing codec config");
        }
        if (width < 16 || height < 16) {
            throw new IOException("invalid size " + width + "x" + height);
        }
        this.useHevc = useHevc;
        this.width = width;
        this.height = height;
        // Maps any angle into 0..359. For example, -90 gives ((-90 % 360) + 360) % 360 = 270.
        this.rotation = ((rotationDegrees % 360) + 360) % 360;
        this.codecConfig = codecConfig;
        this.file = new RandomAccessFile(outFile, "rw");
        try {
            this.file.setLength(0);
            writeFtyp();
            // Recorded so that finish() can seek back and patch the 8-byte size that follows the
            // type.
            mdatStart = file.getFilePointer();
            // 64-bit mdat header: size field 1 means the real size follows as a long
            file.writeInt(1);
            writeBoxType("mdat");
            file.writeLong(0);
            // With a 32-byte ftyp this is 48: mdatStart 32 plus the 16-byte header.
            mdatDataStart = file.getFilePointer();
        } catch (final IOException e) {
            // The file handle is closed before rethrowing, because a failed constructor leaves no
            // object for the caller to close.
            close();
            throw e;
        }
    }

    private static byte[] fourcc(final String s) {
        final byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        if (b.length != 4) {
            throw new IllegalArgumentException("fourcc: " + s);
        }
        return b;
    }

    private static byte[] concat(final byte[]... parts) {
        int len = 0;
        for (final byte[] p : parts) {
            len += p.length;
        }
        final byte[] out = new byte[len];
        int pos = 0;
        for (final byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    private static byte[] intBytes(final int v) {
        final ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(v);
        return b.array();
    }

    /**
     * Builds a complete box: a 4-byte big-endian size that counts the 8-byte header, then the
     * fourcc, then the payload. A 20-byte payload gives size 28.
     */
    private static byte[] box(final String type, final byte[] payload) {
        final int size = 8 + payload.length;
        final byte[] out = new byte[size];
        final ByteBuffer b = ByteBuffer.wrap(out);
        b.putInt(size);
        b.put(fourcc(type));
        b.put(payload);
        return out;
    }

    /**
     * A sample lasts until the next one starts, with a minimum of 1 ms. The last sample reuses the
     * gap before it, and a lone sample gets 21. For times 0, 33 and 66, each duration is 33.
     */
    private int sampleDuration(final List<Sample> samples, final int index) {
        if (index + 1 < samples.size()) {
            return (int) Math.max(1L, samples.get(index + 1).timeUs - samples.get(index).timeUs);
        }
        if (index > 0) {
            return (int) Math.max(1L, samples.get(index).timeUs - samples.get(index - 1).timeUs);
        }
        return 21;
    }

    /**
     * For times 0, 33 and 66 this gives 66 + 33 = 99 ms.
     */
    private long totalDuration(final List<Sample> samples) {
        if (samples.isEmpty()) {
            return 0;
        }
        final Sample last = samples.get(samples.size() - 1);
        return last.timeUs + sampleDuration(samples, samples.size() - 1);
    }

    /**
     * The offset is taken before writing, so it points at the first byte of this sample inside
     * mdat. Empty buffers are dropped and get no record. In both branches the caller's buffer
     * position is left unchanged.
     */
    private void writeSample(final List<Sample> list, final ByteBuffer data, final long timeUs, final boolean keyFrame)
            throws IOException {
        final int size = data.remaining();
        if (size <= 0) {
            return;
        }
        final long offset = file.getFilePointer();
        if (data.hasArray()) {
            file.write(data.array(), data.arrayOffset() + data.position(), size);
        } else {
            final byte[] tmp = new byte[size];
            final int pos = data.position();
            data.get(tmp);
            ((Buffer) data).position(pos);
            file.write(tmp);
        }
        // Microseconds become milliseconds, and negative times are clamped to 0.
        list.add(new Sample(offset, size, Math.max(0L, timeUs / 1000L), keyFrame));
    }

    private void writeFtyp() throws IOException {
        final byte[] major = fourcc("isom");
        // Minor version 0, then the compatible brands: the major brand again, iso2, the codec
        // brand and mp41. That makes a 24-byte payload and a 32-byte ftyp.
        final byte[] compatible = concat(
                major,
                intBytes(0),
                major,
                fourcc("iso2"),
                fourcc(useHevc ? "hvc1" : "avc1"),
                fourcc("mp41"));
        file.write(box("ftyp", compatible));
    }

    private byte[] buildAvc1() {
        final byte[] avcc = box("avcC", codecConfig);
        final byte[] entry = buildVisualEntryFields();
        return box("avc1", concat(entry, avcc));
    }

    private byte[] buildHvc1() {
        final byte[] hvcc = box("hvcC", codecConfig);
        final byte[] entry = buildVisualEntryFields();
        return box("hvc1", concat(entry, hvcc));
    }

    /**
     * The 78 bytes of a visual sample entry that come after its box header. There are six reserved
     * zero bytes, then data reference index 1, which points at the single url entry from
     * buildDref, then width and height. The 32-byte compressor name is left as zeros.
     */
    private byte[] buildVisualEntryFields() {
        final ByteBuffer b = ByteBuffer.allocate(78);
        ((Buffer) b).position(6);
        b.putShort((short) 1);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putInt(0);
        b.putInt(0);
        b.putInt(0);
        b.putShort((short) width);
        b.putShort((short) height);
        b.putInt(0x00480000);
        b.putInt(0x00480000);
        b.putInt(0);
        b.putShort((short) 1);
        ((Buffer) b).position(b.position() + 32);
        b.putShort((short) 0x0018);
        b.putShort((short) -1);
        return b.array();
    }

    /**
     * Version/flags 0 and an entry count of 1 for the single sample entry.
     */
    private byte[] buildStsd(final byte[] sampleEntry) {
        return box("stsd", concat(intBytes(0), intBytes(1), sampleEntry));
    }

    /**
     * Run-length encodes the durations. For example, 33, 33, 34, 33 becomes (2, 33), (1, 34), (1,
     * 33). Only neighbouring equal durations are merged.
     */
    private byte[] buildStts(final List<Sample> samples) {
        final List<Integer> counts = new ArrayList<>();
        final List<Integer> durations = new ArrayList<>();
        int i = 0;
        while (i < samples.size()) {
            final int dur = sampleDuration(samples, i);
            if (durations.isEmpty() || durations.get(durations.size() - 1) != dur) {
                counts.add(1);
                durations.add(dur);
            } else {
                final int lastIdx = counts.size() - 1;
                counts.set(lastIdx, counts.get(lastIdx) + 1);
            }
            i++;
        }
        final ByteBuffer b = ByteBuffer.allocate(8 + counts.size() * 8);
        b.putInt(0);
        b.putInt(counts.size());
        for (int j = 0; j < counts.size(); j++) {
            b.putInt(counts.get(j));
            b.putInt(durations.get(j));
        }
        return box("stts", b.array());
    }

    /**
     * Lists the 1-based numbers of key-frame samples. If none is marked, sample 1 is listed so the
     * table is never empty. Only the video table includes this box.
     */
    private byte[] buildStss(final List<Sample> samples) {
        final List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < samples.size(); i++) {
            if (samples.get(i).keyFrame) {
                idx.add(i + 1);
            }
        }
        if (idx.isEmpty()) {
            idx.add(1);
        }
        final ByteBuffer b = ByteBuffer.allocate(8 + idx.size() * 4);
        b.putInt(0);
        b.putInt(idx.size());
        for (final int v : idx) {
            b.putInt(v);
        }
        return box("stss", b.array());
    }

    /**
     * A single run in which every chunk holds exactly one sample with description 1. That is why
     * buildStco writes one offset per sample.
     */
    private byte[] buildStsc(final List<Sample> samples) {
        final ByteBuffer b = ByteBuffer.allocate(20);
        b.putInt(0);
        b.putInt(1);
        b.putInt(1);
        b.putInt(1);
        b.putInt(1);
        return box("stsc", b.array());
    }

    /**
     * The default size field is 0, which means every sample's size is listed individually after
     * the count.
     */
    private byte[] buildStsz(final List<Sample> samples) {
        final ByteBuffer b = ByteBuffer.allocate(12 + samples.size() * 4);
        b.putInt(0);
        b.putInt(0);
        b.putInt(samples.size());
        for (final Sample s : samples) {
            b.putInt(s.size);
        }
        return box("stsz", b.array());
    }

    /**
     * Switches to 64-bit co64 offsets when any offset is beyond the unsigned 32-bit range.
     * Otherwise the int cast keeps all 32 bits, which a reader treats as unsigned.
     */
    private byte[] buildStco(final List<Sample> samples) {
        boolean large = false;
        for (final Sample s : samples) {
            if (s.offset > 0xFFFFFFFFL) {
                large = true;
            }
        }
        if (large) {
            final ByteBuffer b64 = ByteBuffer.allocate(8 + samples.size() * 8);
            b64.putInt(0);
            b64.putInt(samples.size());
            for (final Sample s : samples) {
                b64.putLong(s.offset);
            }
            return box("co64", b64.array());
        }
        final ByteBuffer b = ByteBuffer.allocate(8 + samples.size() * 4);
        b.putInt(0);
        b.putInt(samples.size());
        for (int i = 0; i < samples.size(); i++) {
            b.putInt((int) samples.get(i).offset);
        }
        return box("stco", b.array());
    }

    // ES descriptor holding the decoder config, the AAC specific config and the SL config
    private static byte[] buildEsds(final byte[] config) {
        // Each descriptor length is written as a single byte. With a 2-byte config, decConfigLen
        // is 17 and esLen is 25.
        final int n = config.length;
        final int decSpecLen = n;
        final int decConfigLen = 13 + 2 + decSpecLen;
        final int esLen = 3 + 2 + decConfigLen + 3;
        final byte[] out = new byte[7 + esLen];
        int p = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0x03;
        out[p++] = (byte) esLen;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0x04;
        out[p++] = (byte) decConfigLen;
        out[p++] = 0x40;
        out[p++] = 0x15;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 1;
        out[p++] = (byte) 0xf4;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 1;
        out[p++] = (byte) 0xf4;
        out[p++] = 0;
        out[p++] = 0x05;
        out[p++] = (byte) decSpecLen;
        System.arraycopy(config, 0, out, p, n);
        p += n;
        out[p++] = 0x06;
        out[p++] = 0x01;
        out[p++] = 0x02;
        // Returns only the p bytes actually filled, copying them into a shorter array when the
        // allocation was larger.
        if (p == out.length) {
            return out;
        }
        final byte[] trimmed = new byte[p];
        System.arraycopy(out, 0, trimmed, 0, p);
        return trimmed;
    }

    /**
     * A 28-byte audio sample entry: six reserved bytes, data reference index 1, reserved fields,
     * channel count, 16-bit sample size, two zero shorts, then the sample rate in 16.16 fixed
     * point. The esds box with the AAC config follows it.
     */
    private byte[] buildMp4a() {
        final ByteBuffer b = ByteBuffer.allocate(8 + 20);
        ((Buffer) b).position(6);
        b.putShort((short) 1);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putInt(0);
        b.putShort((short) channels);
        b.putShort((short) 16);
        b.putShort((short) 0);
        b.putShort((short) 0);
        // 48000 << 16 goes beyond Integer.MAX_VALUE and sets the sign bit. The four bytes written
        // are still the unsigned 16.16 value.
        b.putInt(sampleRate << 16);
        final byte[] esds = box("esds", buildEsds(audioConfig));
        return box("mp4a", concat(b.array(), esds));
    }

    private byte[] buildAudioStbl() {
        final byte[] stsd = buildStsd(buildMp4a());
        final byte[] stts = buildStts(audioSamples);
        final byte[] stsc = buildStsc(audioSamples);
        final byte[] stsz = buildStsz(audioSamples);
        final byte[] stco = buildStco(audioSamples);
        return box("stbl", concat(stsd, stts, stsc, stsz, stco));
    }

    /**
     * The audio track has no stss, so every audio sample counts as a sync sample.
     */
    private byte[] buildAudioTrak(final long durationMs) {
        final byte[] tkhd = box("tkhd", buildTkhd(2, durationMs, false));
        final byte[] mdhd = box("mdhd", buildMdhd(durationMs));
        final byte[] hdlr = box("hdlr", buildHdlr("soun", "SoundHandler"));
        final byte[] smhd = box("smhd", buildSmhd());
        final byte[] dref = box("dinf", box("dref", buildDref()));
        final byte[] stbl = buildAudioStbl();
        final byte[] minf = box("minf", concat(smhd, dref, stbl));
        final byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        return box("trak", concat(tkhd, mdia));
    }

    private byte[] buildVideoStbl() {
        final byte[] stsd = buildStsd(useHevc ? buildHvc1() : buildAvc1());
        final byte[] stts = buildStts(videoSamples);
        final byte[] stss = buildStss(videoSamples);
        final byte[] stsc = buildStsc(videoSamples);
        final byte[] stsz = buildStsz(videoSamples);
        final byte[] stco = buildStco(videoSamples);
        return box("stbl", concat(stsd, stts, stss, stsc, stsz, stco));
    }

    private byte[] buildVideoTrak(final long durationMs) {
        final byte[] tkhd = box("tkhd", buildTkhd(1, durationMs, true));
        final byte[] mdhd = box("mdhd", buildMdhd(durationMs));
        final byte[] hdlr = box("hdlr", buildHdlr("vide", "VideoHandler"));
        final byte[] vmhd = box("vmhd", buildVmhd());
        final byte[] dref = box("dinf", box("dref", buildDref()));
        final byte[] stbl = buildVideoStbl();
        final byte[] minf = box("minf", concat(vmhd, dref, stbl));
        final byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        return box("trak", concat(tkhd, mdia));
    }

    /**
     * Flags 7 mark the track as enabled, in the movie and in the preview. Volume is 1.0 in 8.8
     * form for audio and 0 for video. Width and height are written in 16.16 fixed point and only
     * for video. The duration is in the 1000-unit movie timescale.
     */
    private byte[] buildTkhd(final int trackId, final long durationMs, final boolean video) {
        final ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + 4 + 4 + 4 + 8 + 2 + 2 + 2 + 2 + 36 + 4 + 4);
        b.putInt(0x00000007);
        b.putInt(0);
        b.putInt(0);
        b.putInt(trackId);
        b.putInt(0);
        b.putInt((int) durationMs);
        b.put(new byte[8]);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) (video ? 0 : 0x0100));
        b.putShort((short) 0);
        b.put(video ? buildRotationMatrix(rotation) : identityMatrix());
        b.putInt(video ? (width << 16) : 0);
        b.putInt(video ? (height << 16) : 0);
        return b.array();
    }

    /**
     * The timescale of 1000 makes every duration in this file a count of milliseconds. Rate is 1.0
     * in 16.16 form and volume is 1.0 in 8.8 form.
     */
    private byte[] buildMvhd(long durationMs, final int nextTrackId) {
        final ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + 4 + 4 + 4 + 2 + 10 + 36 + 24 + 4);
        b.putInt(0);
        b.putInt(0);
        b.putInt(0);
        b.putInt(1000);
        b.putInt((int) durationMs);
        b.putInt(0x00010000);
        b.putShort((short) 0x0100);
        b.put(new byte[10]);
        b.put(identityMatrix());
        b.put(new byte[24]);
        b.putInt(nextTrackId);
        return b.array();
    }

    /**
     * The media timescale is also 1000, so the stts durations in milliseconds match this track's
     * duration.
     */
    private byte[] buildMdhd(final long durationMs) {
        final ByteBuffer b = ByteBuffer.allocate(24);
        b.putInt(0);
        b.putInt(0);
        b.putInt(0);
        b.putInt(1000);
        b.putInt((int) durationMs);
        b.putShort((short) 0x55c4);
        b.putShort((short) 0);
        return b.array();
    }

    /**
     * The handler name is written with a trailing NUL terminator.
     */
    private static byte[] buildHdlr(final String handlerType, final String name) {
        final byte[] n = (name + "\0").getBytes(StandardCharsets.US_ASCII);
        final ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + 12 + n.length);
        b.putInt(0);
        b.putInt(0);
        b.put(fourcc(handlerType));
        b.put(new byte[12]);
        b.put(n);
        return b.array();
    }

    private static byte[] buildVmhd() {
        final ByteBuffer b = ByteBuffer.allocate(12);
        b.putInt(0x00000001);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) 0);
        return b.array();
    }

    private static byte[] buildSmhd() {
        final ByteBuffer b = ByteBuffer.allocate(8);
        b.putInt(0);
        b.putShort((short) 0);
        b.putShort((short) 0);
        return b.array();
    }

    /**
     * One url entry with flag 1, meaning the media data is in this same file.
     */
    private static byte[] buildDref() {
        final byte[] url = box("url ", intBytes(1));
        return concat(intBytes(0), intBytes(1), url);
    }

    private static byte[] identityMatrix() {
        return buildRotationMatrix(0);
    }

    /**
     * Matrix entries a to d are 16.16 fixed point, so 0x00010000 is 1.0, and the last entry is 1.0
     * in 2.30 form. An angle of 90 gives a=0, b=1, c=-1, d=0. Any angle other than 90, 180 or 270
     * yields the identity.
     */
    private static byte[] buildRotationMatrix(final int rotationDegrees) {
        final int a = rotationDegrees == 90 ? 0 : rotationDegrees == 270 ? 0 : rotationDegrees == 180 ? -0x00010000 : 0x00010000;
        final int b = rotationDegrees == 90 ? 0x00010000 : rotationDegrees == 270 ? -0x00010000 : 0;
        final int c = rotationDegrees == 90 ? -0x00010000 : rotationDegrees == 270 ? 0x00010000 : 0;
        final int d = rotationDegrees == 90 ? 0 : rotationDegrees == 270 ? 0 : rotationDegrees == 180 ? -0x00010000 : 0x00010000;
        final ByteBuffer m = ByteBuffer.allocate(36);
        m.putInt(a); m.putInt(b); m.putInt(0);
        m.putInt(c); m.putInt(d); m.putInt(0);
        m.putInt(0); m.putInt(0); m.putInt(0x40000000);
        return m.array();
    }

    /**
     * The movie duration is the longer of the two tracks, and nextTrack is one past the highest
     * track id used.
     */
    private void writeMoov() throws IOException {
        final long videoDur = totalDuration(videoSamples);
        final long audioDur = hasAudio() ? totalDuration(audioSamples) : 0;
        final long movieDur = Math.max(videoDur, audioDur);
        final int nextTrack = hasAudio() ? 3 : 2;
        final byte[] mvhd = box("mvhd", buildMvhd(movieDur, nextTrack));
        final byte[] videoTrak = buildVideoTrak(videoDur);
        if (hasAudio()) {
            final byte[] audioTrak = buildAudioTrak(audioDur);
            file.write(box("moov", concat(mvhd, videoTrak, audioTrak)));
        } else {
            file.write(box("moov", concat(mvhd, videoTrak)));
        }
    }

    /**
     * Without both a config and at least one audio sample, no audio track is written. Audio bytes
     * already written into mdat then stay in the file, but no track points at them.
     */
    private boolean hasAudio() {
        return audioConfig != null && audioConfig.length > 0 && !audioSamples.isEmpty();
    }

    void writeVideoSample(final ByteBuffer data, final long ptsUs, final boolean keyFrame)
            throws IOException {
        writeSample(videoSamples, data, ptsUs, keyFrame);
    }

    void writeAudioSample(final ByteBuffer data, final long ptsUs) throws IOException {
        writeSample(audioSamples, data, ptsUs, true);
    }

    /**
     * A null or empty config is ignored and leaves any earlier settings in place. Rate and
     * channels are clamped the same way as in AudioEncoder.start.
     */
    void setAudioConfig(final byte[] config, final int rate, final int ch) {
        if (config == null || config.length == 0) {
            return;
        }
        audioConfig = config;
        sampleRate = rate > 0 ? rate : 48000;
        channels = Math.max(1, Math.min(ch, 2));
    }

    /**
     * Close errors are ignored. The constructor and finish() both use this on their failure paths.
     */
    void close() {
        try {
            file.close();
        } catch (final IOException ignored) {
        }
    }

    private void writeBoxType(final String fourcc) throws IOException {
        file.write(fourcc(fourcc));
    }

    /**
     * Must be called once, after the last sample. Example: with samples starting at byte 48 and
     * 1000 bytes written, end is 1048, and 1016 is written at offset 40. After the patch, the
     * pointer returns to the end, where moov is appended.
     */
    void finish() throws IOException {
        if (videoSamples.isEmpty()) {
            close();
            throw new IOException("no samples");
        }
        final long end = file.getFilePointer();
        // size includes the 16-byte extended mdat header
        final long mdatSize = 16L + (end - mdatDataStart);
        file.seek(mdatStart + 8L);
        file.writeLong(mdatSize);
        file.seek(end);
        writeMoov();
        file.close();
    }
}
