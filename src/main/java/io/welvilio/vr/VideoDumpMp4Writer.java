package io.welvilio.vr;

import io.welvilio.VRtcContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class VideoDumpMp4Writer {
  private static final String TAG = "VideoDump";
  private static final int VIDEO_WIDTH = 1920;
  private static final int VIDEO_HEIGHT = 1080;
  private static final int TIMESCALE = 1000;
  private static final int AUDIO_HZ = 8000;
  private static final int AUDIO_FRAME_SAMPLES = 160;
  private static final int AUDIO_BYTES_PER_FRAME = AUDIO_FRAME_SAMPLES * 2;

  private VideoDumpMp4Writer() {
  }

  static void write(String outFile, boolean isHevc, byte[] vps, byte[] sps, byte[] pps,
      List<byte[]> samples, List<Long> pts, List<Integer> keyFrames) throws IOException {
    if (outFile == null || samples == null || samples.isEmpty() || pts == null
        || samples.size() != pts.size()) {
      throw new IOException("invalid mp4 samples");
    }
    if (isHevc && (vps == null || sps == null || pps == null)) {
      throw new IOException("missing HEVC VPS/SPS/PPS");
    }
    if (!isHevc && (sps == null || pps == null)) {
      throw new IOException("missing AVC SPS/PPS");
    }

    HevcSpsInfo hevcInfo = isHevc ? parseHevcSps(sps) : null;
    int videoWidth = isHevc ? hevcInfo.width : VIDEO_WIDTH;
    int videoHeight = isHevc ? hevcInfo.height : VIDEO_HEIGHT;
    List<Integer> videoSttsDeltas = ptsToDeltas(pts);
    long videoDurationMs = sumDeltas(videoSttsDeltas);
    // Silent PCM track long enough to cover the video duration.
    int audioFrameCount = (int) Math.max(1,
            (videoDurationMs * AUDIO_HZ + AUDIO_FRAME_SAMPLES * 1000L - 1)
                    / (AUDIO_FRAME_SAMPLES * 1000L));
    long audioDurationMs = audioFrameCount * AUDIO_FRAME_SAMPLES
            * 1000L / AUDIO_HZ;
    long movieDurationMs = Math.max(videoDurationMs, audioDurationMs);
    byte[] ftyp = buildFtyp(isHevc);

    byte[] videoPayload = concat(samples);
    byte[] audioPayload = new byte[audioFrameCount * AUDIO_BYTES_PER_FRAME];
    long videoChunkOffset = ftyp.length + 8;
    long audioChunkOffset = videoChunkOffset + videoPayload.length;
    if (audioChunkOffset + audioPayload.length > 0xffffffffL) {
      throw new IOException("mp4 too large for stco");
    }

    byte[] videoTrack = buildVideoTrack(isHevc, videoWidth, videoHeight, vps, sps, pps, hevcInfo, samples, videoSttsDeltas,
            keyFrames, videoDurationMs, (int) videoChunkOffset);
    byte[] audioTrack = buildAudioTrack(audioFrameCount, audioDurationMs, (int) audioChunkOffset);
    byte[] moov = wrap("moov", buildMvhd(movieDurationMs), videoTrack, audioTrack);

    File finalFile = new File(outFile);
    File tmpFile = new File(outFile + ".tmp");
    FileOutputStream out = new FileOutputStream(tmpFile, false);
    try {
      out.write(ftyp);
      writeU32ToStream(out, videoPayload.length + 8 + audioPayload.length);
      out.write(new byte[]{'m', 'd', 'a', 't'});
      out.write(videoPayload);
      out.write(audioPayload);
      out.write(moov);
      out.flush();
    } finally {
      out.close();
    }

    if (finalFile.exists() && !finalFile.delete()) {
      throw new IOException("unable to replace mp4");
    }
    if (!tmpFile.renameTo(finalFile)) {
      throw new IOException("unable to rename mp4 tmp");
    }
    VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "dump mp4 wrote samples=" + samples.size()
        + ", durationMs=" + videoDurationMs + ", size=" + finalFile.length());
  }

  private static List<Integer> ptsToDeltas(List<Long> pts) {
    List<Integer> deltas = new ArrayList<Integer>(pts.size());
    for (int i = 0; i < pts.size(); i++) {
      long delta;
      if (i + 1 < pts.size()) {
        delta = Math.max(1L, pts.get(i + 1) - pts.get(i));
      } else if (i > 0) {
        delta = Math.max(1L, pts.get(i) - pts.get(i - 1));
      } else {
        delta = 1000L;
      }
      long ms = (delta + TIMESCALE / 2) / TIMESCALE;
      deltas.add(Integer.valueOf((int) Math.max(1L, ms)));
    }
    return deltas;
  }

  private static long sumDeltas(List<Integer> deltas) {
    long sum = 0;
    for (Integer delta : deltas) {
      sum += delta.intValue() & 0xffffffffL;
    }
    return sum;
  }

  private static byte[] buildFtyp(boolean isHevc) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[4]);
    out.write("ftyp".getBytes("US-ASCII"));
    out.write("isom".getBytes("US-ASCII"));
    writeU32ToStream(out, 0x200);
    out.write("isom".getBytes("US-ASCII"));
    out.write("iso2".getBytes("US-ASCII"));
    out.write("mp41".getBytes("US-ASCII"));
    out.write("qt  ".getBytes("US-ASCII"));
    out.write((isHevc ? "hvc1" : "avc1").getBytes("US-ASCII"));
    byte[] ftyp = out.toByteArray();
    writeU32(ftyp, 0, ftyp.length);
    return ftyp;
  }

  private static byte[] buildMvhd(long durationMs) throws IOException {
    byte[] mvhd = new byte[100];
    writeU32(mvhd, 12, TIMESCALE);
    writeU32(mvhd, 16, (int) durationMs);
    writeU32(mvhd, 20, 0x00010000);
    mvhd[24] = 1;
    writeUnityMatrix(mvhd, 36);
    writeU32(mvhd, 96, 3);
    return wrap("mvhd", mvhd);
  }

  private static byte[] buildTkhd(int trackId, long durationMs, int width, int height, int volume)
      throws IOException {
    byte[] tkhd = new byte[84];
    tkhd[3] = 0x07;
    writeU32(tkhd, 12, trackId);
    writeU32(tkhd, 20, (int) durationMs);
    tkhd[36] = (byte) ((volume >> 8) & 0xff);
    tkhd[37] = (byte) (volume & 0xff);
    writeUnityMatrix(tkhd, 40);
    writeU32(tkhd, 76, width << 16);
    writeU32(tkhd, 80, height << 16);
    return wrap("tkhd", tkhd);
  }

  private static byte[] buildMdhd(int timescale, long durationUnits) throws IOException {
    byte[] mdhd = new byte[24];
    writeU32(mdhd, 12, timescale);
    writeU32(mdhd, 16, (int) durationUnits);
    mdhd[20] = 0x55;
    mdhd[21] = (byte) 0xc4;
    return wrap("mdhd", mdhd);
  }

  private static byte[] buildHdlr(String type, String name) throws IOException {
    byte[] handler = new byte[32];
    byte[] typeBytes = type.getBytes("US-ASCII");
    System.arraycopy(typeBytes, 0, handler, 8, 4);
    byte[] nameBytes = (name + "\u0000").getBytes("US-ASCII");
    byte[] out = new byte[handler.length + nameBytes.length];
    System.arraycopy(handler, 0, out, 0, handler.length);
    System.arraycopy(nameBytes, 0, out, handler.length, nameBytes.length);
    return wrap("hdlr", out);
  }

  private static byte[] buildVideoTrack(boolean isHevc, int width, int height, byte[] vps, byte[] sps,
      byte[] pps, HevcSpsInfo hevcInfo, List<byte[]> samples, List<Integer> sttsDeltas,
      List<Integer> keyFrames, long durationMs, int chunkOffset) throws IOException {
    byte[] stsd = isHevc ? buildHevcStsd(width, height, vps, sps, pps, hevcInfo) : buildAvcStsd(width, height, sps, pps);
    byte[] stbl = wrap("stbl",
        stsd,
        buildStts(sttsDeltas),
        buildStss(keyFrames),
        buildStsc(samples.size()),
        buildStsz(samples),
        buildStco(chunkOffset));
    byte[] minf = wrap("minf", buildVmhd(), buildDinf(), stbl);
    byte[] mdia = wrap("mdia", buildMdhd(TIMESCALE, durationMs),
        buildHdlr("vide", "VideoHandler"), minf);
    return wrap("trak", buildTkhd(1, durationMs, width, height, 0), mdia);
  }

  private static byte[] buildAudioTrack(int audioFrameCount, long durationMs, int chunkOffset)
      throws IOException {
    byte[] stbl = wrap("stbl",
            wrap("stsd", concatBytes(entryCount(1), buildPcmSampleEntry())),
            buildSttsConstant(audioFrameCount, AUDIO_FRAME_SAMPLES),
            buildStsc(audioFrameCount),
            buildStszConstant(AUDIO_BYTES_PER_FRAME, audioFrameCount),
            buildStco(chunkOffset));
    byte[] minf = wrap("minf", buildSmhd(), buildDinf(), stbl);
    byte[] mdia = wrap("mdia", buildMdhd(AUDIO_HZ, (long) audioFrameCount * AUDIO_FRAME_SAMPLES),
            buildHdlr("soun", "SoundHandler"), minf);
    return wrap("trak", buildTkhd(2, durationMs, 0, 0, 0x0100), mdia);
  }

  private static byte[] buildVmhd() throws IOException {
    byte[] vmhd = new byte[12];
    vmhd[3] = 1;
    return wrap("vmhd", vmhd);
  }

  private static byte[] buildSmhd() throws IOException {
    return wrap("smhd", new byte[8]);
  }

  private static byte[] buildDinf() throws IOException {
    byte[] urlFlags = new byte[4];
    urlFlags[3] = 0x01;
    byte[] url = wrap("url ", urlFlags);
    byte[] dref = new byte[8 + url.length];
    writeU32(dref, 4, 1);
    System.arraycopy(url, 0, dref, 8, url.length);
    return wrap("dinf", wrap("dref", dref));
  }

  private static byte[] buildAvcStsd(int width, int height, byte[] sps, byte[] pps) throws IOException {
    return wrap("stsd", concatBytes(entryCount(1), buildVisualSampleEntry("avc1", width, height,
        buildAvcC(sps, pps))));
  }

  private static byte[] buildHevcStsd(int width, int height, byte[] vps, byte[] sps, byte[] pps, HevcSpsInfo hevcInfo)
      throws IOException {
    return wrap("stsd", concatBytes(entryCount(1), buildVisualSampleEntry("hvc1", width, height,
        buildHvcC(vps, sps, pps, hevcInfo))));
  }

  private static byte[] entryCount(int count) {
    byte[] out = new byte[8];
    writeU32(out, 4, count);
    return out;
  }

  private static byte[] buildVisualSampleEntry(String type, int width, int height, byte[] child)
      throws IOException {
    byte[] entry = new byte[78];
    writeU16(entry, 6, 1);
    writeU16(entry, 24, width);
    writeU16(entry, 26, height);
    writeU32(entry, 28, 0x00480000);
    writeU32(entry, 32, 0x00480000);
    writeU16(entry, 40, 1);
    writeU16(entry, 74, 24);
    writeU16(entry, 76, 0xffff);
    return wrap(type, concatBytes(entry, child));
  }

  private static byte[] buildAvcC(byte[] sps, byte[] pps) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(1);
    out.write(sps.length > 1 ? sps[1] & 0xff : 0x42);
    out.write(sps.length > 2 ? sps[2] & 0xff : 0);
    out.write(sps.length > 3 ? sps[3] & 0xff : 0x1e);
    out.write(0xff);
    out.write(0xe1);
    out.write((sps.length >> 8) & 0xff);
    out.write(sps.length & 0xff);
    out.write(sps);
    out.write(1);
    out.write((pps.length >> 8) & 0xff);
    out.write(pps.length & 0xff);
    out.write(pps);
    return wrap("avcC", out.toByteArray());
  }

  private static byte[] buildHvcC(byte[] vps, byte[] sps, byte[] pps, HevcSpsInfo hevcInfo) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(1);
    out.write(((hevcInfo.profileSpace & 0x03) << 6) | ((hevcInfo.tierFlag ? 1 : 0) << 5)
            | (hevcInfo.profileIdc & 0x1f));
    writeU32ToStream(out, hevcInfo.profileCompatibility);
    out.write((int) ((hevcInfo.constraintFlags >> 40) & 0xff));
    out.write((int) ((hevcInfo.constraintFlags >> 32) & 0xff));
    out.write((int) ((hevcInfo.constraintFlags >> 24) & 0xff));
    out.write((int) ((hevcInfo.constraintFlags >> 16) & 0xff));
    out.write((int) ((hevcInfo.constraintFlags >> 8) & 0xff));
    out.write((int) (hevcInfo.constraintFlags & 0xff));
    out.write(hevcInfo.levelIdc & 0xff);
    out.write(0xf0);
    out.write(0x00);
    out.write(0xfc);
    out.write(0xfc | (hevcInfo.chromaFormat & 0x03));
    out.write(0xf8 | (hevcInfo.bitDepthLumaMinus8 & 0x07));
    out.write(0xf8 | (hevcInfo.bitDepthChromaMinus8 & 0x07));
    out.write(0);
    out.write(0);
    out.write(0x03);
    out.write(3);
    writeNalArray(out, 32, vps);
    writeNalArray(out, 33, sps);
    writeNalArray(out, 34, pps);
    return wrap("hvcC", out.toByteArray());
  }

  private static void writeNalArray(ByteArrayOutputStream out, int nalType, byte[] nal) throws IOException {
    out.write(0x80 | (nalType & 0x3f));
    out.write(0x00);
    out.write(0x01);
    out.write((nal.length >> 8) & 0xff);
    out.write(nal.length & 0xff);
    out.write(nal);
  }

  private static byte[] buildStts(List<Integer> deltas) throws IOException {
    List<int[]> runs = new ArrayList<int[]>();
    for (Integer delta : deltas) {
      int value = delta.intValue();
      if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == value) {
        runs.get(runs.size() - 1)[0]++;
      } else {
        runs.add(new int[]{1, value});
      }
    }
    byte[] out = new byte[8 + runs.size() * 8];
    writeU32(out, 4, runs.size());
    int off = 8;
    for (int[] run : runs) {
      writeU32(out, off, run[0]);
      writeU32(out, off + 4, run[1]);
      off += 8;
    }
    return wrap("stts", out);
  }

  private static byte[] buildStss(List<Integer> keyFrames) throws IOException {
    List<Integer> keys = keyFrames == null ? new ArrayList<Integer>() : new ArrayList<Integer>(keyFrames);
    if (keys.isEmpty()) {
      keys.add(Integer.valueOf(1));
    }
    byte[] out = new byte[8 + keys.size() * 4];
    writeU32(out, 4, keys.size());
    int off = 8;
    for (Integer key : keys) {
      writeU32(out, off, key.intValue());
      off += 4;
    }
    return wrap("stss", out);
  }

  private static byte[] buildStsc(int samplesPerChunk) throws IOException {
    byte[] out = new byte[20];
    writeU32(out, 4, 1);
    writeU32(out, 8, 1);
    writeU32(out, 12, samplesPerChunk);
    writeU32(out, 16, 1);
    return wrap("stsc", out);
  }

  private static byte[] buildStsz(List<byte[]> samples) throws IOException {
    byte[] out = new byte[12 + samples.size() * 4];
    writeU32(out, 8, samples.size());
    int off = 12;
    for (byte[] sample : samples) {
      writeU32(out, off, sample.length);
      off += 4;
    }
    return wrap("stsz", out);
  }

  private static byte[] buildStco(int chunkOffset) throws IOException {
    byte[] out = new byte[12];
    writeU32(out, 4, 1);
    writeU32(out, 8, chunkOffset);
    return wrap("stco", out);
  }

  private static byte[] buildSttsConstant(int count, int delta) throws IOException {
    byte[] out = new byte[16];
    writeU32(out, 4, 1);
    writeU32(out, 8, count);
    writeU32(out, 12, delta);
    return wrap("stts", out);
  }

  private static byte[] buildStszConstant(int sampleSize, int count) throws IOException {
    byte[] out = new byte[12];
    writeU32(out, 4, sampleSize);
    writeU32(out, 8, count);
    return wrap("stsz", out);
  }

  private static byte[] buildPcmSampleEntry() throws IOException {
    byte[] out = new byte[28];
    writeU16(out, 6, 1);
    writeU16(out, 16, 1);
    writeU16(out, 18, 16);
    writeU32(out, 24, AUDIO_HZ << 16);
    return wrap("sowt", out);
  }

  private static void writeUnityMatrix(byte[] out, int off) {
    writeU32(out, off, 0x00010000);
    writeU32(out, off + 16, 0x00010000);
    writeU32(out, off + 32, 0x40000000);
  }

  private static byte[] wrap(String type, byte[]... payloads) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[4]);
    out.write(type.getBytes("US-ASCII"));
    for (byte[] payload : payloads) {
      out.write(payload);
    }
    byte[] box = out.toByteArray();
    writeU32(box, 0, box.length);
    return box;
  }

  private static byte[] concat(List<byte[]> items) {
    int length = 0;
    for (byte[] item : items) {
      length += item.length;
    }
    byte[] out = new byte[length];
    int off = 0;
    for (byte[] item : items) {
      System.arraycopy(item, 0, out, off, item.length);
      off += item.length;
    }
    return out;
  }

  private static byte[] concatBytes(byte[]... items) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] item : items) {
      out.write(item);
    }
    return out.toByteArray();
  }

  private static HevcSpsInfo parseHevcSps(byte[] sps) {
    HevcSpsInfo info = new HevcSpsInfo();
    info.width = 1600;
    info.height = 900;
    info.profileIdc = 1;
    info.profileCompatibility = 0x40000000;
    info.levelIdc = 120;
    info.chromaFormat = 1;
    try {
      byte[] rbsp = removeEmulationPrevention(sps);
      BitReader reader = new BitReader(rbsp);
      reader.readBits(16);
      reader.readBits(4);
      int maxSubLayersMinus1 = reader.readBits(3);
      reader.readBits(1);
      info.profileSpace = reader.readBits(2);
      info.tierFlag = reader.readBits(1) != 0;
      info.profileIdc = reader.readBits(5);
      info.profileCompatibility = reader.readBits(32);
      info.constraintFlags = 0;
      for (int i = 0; i < 6; i++) {
        info.constraintFlags = (info.constraintFlags << 8) | (reader.readBits(8) & 0xff);
      }
      info.levelIdc = reader.readBits(8);

      if (maxSubLayersMinus1 > 0) {
        boolean[] subLayerProfilePresent = new boolean[maxSubLayersMinus1];
        boolean[] subLayerLevelPresent = new boolean[maxSubLayersMinus1];
        for (int i = 0; i < maxSubLayersMinus1; i++) {
          subLayerProfilePresent[i] = reader.readBits(1) != 0;
          subLayerLevelPresent[i] = reader.readBits(1) != 0;
        }
        for (int i = maxSubLayersMinus1; i < 8; i++) {
          reader.readBits(2);
        }
        for (int i = 0; i < maxSubLayersMinus1; i++) {
          if (subLayerProfilePresent[i]) {
            reader.readBits(88);
          }
          if (subLayerLevelPresent[i]) {
            reader.readBits(8);
          }
        }
      }

      reader.readUe();
      info.chromaFormat = reader.readUe();
      if (info.chromaFormat == 3) {
        reader.readBits(1);
      }
      int w = reader.readUe();
      int h = reader.readUe();
      if (w > 16 && h > 16) {
        info.width = w;
        info.height = h;
      }
      if (reader.readBits(1) != 0) {
        reader.readUe();
        reader.readUe();
        reader.readUe();
        reader.readUe();
      }
      info.bitDepthLumaMinus8 = reader.readUe();
      info.bitDepthChromaMinus8 = reader.readUe();
    } catch (Exception ignored) {
    }
    return info;
  }

  private static byte[] removeEmulationPrevention(byte[] input) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(input.length);
    int zeros = 0;
    for (byte value : input) {
      int b = value & 0xff;
      // Drop the 0x03 that follows two zero bytes.
      if (zeros >= 2 && b == 3) {
        zeros = 0;
        continue;
      }
      out.write(b);
      zeros = b == 0 ? zeros + 1 : 0;
    }
    return out.toByteArray();
  }

  private static void writeU16(byte[] out, int off, int value) {
    out[off] = (byte) ((value >> 8) & 0xff);
    out[off + 1] = (byte) (value & 0xff);
  }

  private static void writeU32(byte[] out, int off, int value) {
    out[off] = (byte) ((value >> 24) & 0xff);
    out[off + 1] = (byte) ((value >> 16) & 0xff);
    out[off + 2] = (byte) ((value >> 8) & 0xff);
    out[off + 3] = (byte) (value & 0xff);
  }

  private static void writeU32ToStream(ByteArrayOutputStream out, int value) {
    out.write((value >> 24) & 0xff);
    out.write((value >> 16) & 0xff);
    out.write((value >> 8) & 0xff);
    out.write(value & 0xff);
  }

  private static void writeU32ToStream(FileOutputStream out, int value) throws IOException {
    out.write((value >> 24) & 0xff);
    out.write((value >> 16) & 0xff);
    out.write((value >> 8) & 0xff);
    out.write(value & 0xff);
  }

  private static final class HevcSpsInfo {
    int width;
    int height;
    int profileSpace;
    boolean tierFlag;
    int profileIdc;
    int profileCompatibility;
    long constraintFlags;
    int levelIdc;
    int chromaFormat;
    int bitDepthLumaMinus8;
    int bitDepthChromaMinus8;
  }

  private static final class BitReader {
    private final byte[] data;
    private int bitOffset;

    BitReader(byte[] data) {
      this.data = data;
    }

    int readBits(int count) {
      int value = 0;
      for (int i = 0; i < count; i++) {
        int byteIndex = bitOffset >> 3;
        if (byteIndex >= data.length) {
          throw new IndexOutOfBoundsException();
        }
        int bitIndex = 7 - (bitOffset & 7);
        value = (value << 1) | ((data[byteIndex] >> bitIndex) & 1);
        bitOffset++;
      }
      return value;
    }

    int readUe() {
      int leadingZeros = 0;
      while (readBits(1) == 0) {
        leadingZeros++;
        if (leadingZeros > 31) {
          throw new IllegalStateException("exp-golomb overflow");
        }
      }
      if (leadingZeros == 0) {
        return 0;
      }
      int suffix = readBits(leadingZeros);
      return (1 << leadingZeros) + suffix - 1;
    }
  }
}
