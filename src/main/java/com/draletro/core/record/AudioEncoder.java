/*
 * Encodes raw 16-bit PCM into AAC with a platform MediaCodec and hands the results to a Listener:
 * the codec config once, then each encoded frame with its timestamp. start() builds and starts a
 * codec, replacing any earlier one. Repeated encode() calls feed input buffers and drain whatever
 * output is ready without blocking. signalEndOfStream() then blocks until the codec reports end of
 * stream, and stop() releases the codec. Every codec call runs on whichever thread calls these
 * methods, and the class does no locking.
 */
package com.draletro.core.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class AudioEncoder {

    /**
     * onConfig is called at most once per start(). The buffer passed to onFrame is released back
     * to the codec as soon as the call returns, so a listener must write or copy the data before
     * returning.
     */
    interface Listener {
        void onConfig(byte[] config);

        void onFrame(ByteBuffer data, long ptsUs);
    }

    private final Listener listener;

    private MediaCodec codec;

    private MediaCodec.BufferInfo bufferInfo;

    private int sampleRate;

    private int channels;

    /**
     * Guards against a second onConfig, since the config can show up both as a format change and
     * as a buffer flagged CODEC_CONFIG.
     */
    private boolean configSent;

    AudioEncoder(final Listener listener) {
        this.listener = listener;
    }

    /**
     * On API levels below 21 the codec exposes its buffers only as an array, so the index is
     * looked up in that array.
     */
    private ByteBuffer getInputBuffer(final int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        }
        return codec.getInputBuffers()[index];
    }

    /**
     * With flush false, it returns as soon as the codec has no output ready. With flush true, each
     * dequeue waits up to 10 ms and keeps retrying until a buffer flagged END_OF_STREAM appears.
     */
    private void drainOutput(final boolean flush) {
        if (codec == null || listener == null) {
            return;
        }
        while (true) {
            final int outIndex = codec.dequeueOutputBuffer(
                    bufferInfo,
                    flush ? 10000L : 0L);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!flush) {
                    break;
                }
                continue;
            }
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The AAC config may come only through the new output format as csd-0, with no
                // separate config buffer.
                final ByteBuffer csd = codec.getOutputFormat().getByteBuffer("csd-0");
                if (csd != null && !configSent) {
                    final byte[] cfg = new byte[csd.remaining()];
                    // The position is put back after the copy so that the format's buffer is left
                    // as it was found.
                    final int pos = csd.position();
                    csd.get(cfg);
                    ((Buffer) csd).position(pos);
                    listener.onConfig(cfg);
                    configSent = true;
                }
                continue;
            }
            // Any other negative status code is skipped and the loop dequeues again.
            if (outIndex < 0) {
                continue;
            }
            final int flags;
            try {
                final ByteBuffer outBuf = getOutputBuffer(outIndex);
                // Empty buffers, such as the final end-of-stream one, go to neither callback. The
                // buffer is narrowed to offset..offset+size so the listener sees only the valid
                // bytes.
                if (outBuf != null && bufferInfo.size > 0) {
                    ((Buffer) outBuf).position(bufferInfo.offset);
                    ((Buffer) outBuf).limit(bufferInfo.offset + bufferInfo.size);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        if (!configSent) {
                            final byte[] cfg = new byte[bufferInfo.size];
                            outBuf.get(cfg);
                            listener.onConfig(cfg);
                            configSent = true;
                        }
                    } else {
                        listener.onFrame(outBuf, bufferInfo.presentationTimeUs);
                    }
                }
                flags = bufferInfo.flags;
            } catch (final Throwable e) {
                codec.releaseOutputBuffer(outIndex, false);
                throw e;
            }
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                codec.releaseOutputBuffer(outIndex, false);
                return;
            }
            codec.releaseOutputBuffer(outIndex, false);
        }
    }

    private ByteBuffer getOutputBuffer(final int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(index);
        }
        return codec.getOutputBuffers()[index];
    }

    int getChannels() {
        return channels;
    }

    /**
     * Example: rate 0 with 6 channels gives 48000 Hz, stereo and 128 kbit/s, while 44100 with 1
     * channel gives mono at 64 kbit/s.
     */
    void start(final int sampleRateIn, final int channelCountIn) throws IOException {
        stop();
        sampleRate = sampleRateIn > 0 ? sampleRateIn : 48000;
        channels = Math.max(1, Math.min(channelCountIn, 2));
        configSent = false;
        final MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, channels == 1 ? 64_000 : 128_000);
        // Room for 20 ms of 16-bit PCM, with a 4096-byte floor: 48000 / 50 * 2 * 2 = 3840, so 4096
        // is used.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(4096, sampleRate / 50 * channels * 2));
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * A PCM block larger than one input buffer is split across several buffers. Each piece gets
     * its own timestamp, counted from ptsUs by the byte offset.
     */
    void encode(final byte[] pcm, final long ptsUs) {
        if (codec == null || pcm == null || pcm.length == 0) {
            return;
        }
        long pts = Math.max(0L, ptsUs);
        final int bytesPerSec = sampleRate * channels * 2;
        // Bytes per millisecond. For 48 kHz stereo that is 192000 / 1000 = 192, so the piece
        // starting at byte 4096 is stamped ptsUs + 21 * 1000 µs.
        final int pcmFrameBytes = Math.max(1, bytesPerSec / 1000);
        int offset = 0;
        while (offset < pcm.length) {
            final int inIndex = codec.dequeueInputBuffer(10000L);
            // When no input buffer frees up within 10 ms, pending output is drained so the codec
            // can make room, then the wait repeats.
            if (inIndex < 0) {
                drainOutput(false);
                continue;
            }
            final ByteBuffer inBuf = getInputBuffer(inIndex);
            if (inBuf == null) {
                break;
            }
            ((Buffer) inBuf).clear();
            // Each piece is limited by the buffer's capacity. For example, a 10000-byte block with
            // 4096-byte buffers goes in as 4096, 4096 and 1808 bytes.
            final int chunk = Math.min(inBuf.capacity(), pcm.length - offset);
            inBuf.put(pcm, offset, chunk);
            final long frameTimeUs = pts + (long) (offset / pcmFrameBytes) * 1000L;
            codec.queueInputBuffer(inIndex, 0, chunk, frameTimeUs, 0);
            offset += chunk;
        }
        drainOutput(false);
    }

    /**
     * Queues an empty input buffer flagged END_OF_STREAM and drains until that flag comes out. If
     * no input buffer is free within 10 ms, it only drains what is ready, and any exception is
     * swallowed.
     */
    void signalEndOfStream() {
        if (codec == null) {
            return;
        }
        try {
            final int inIndex = codec.dequeueInputBuffer(10000L);
            if (inIndex >= 0) {
                codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drainOutput(true);
            } else {
                drainOutput(false);
            }
        } catch (final Exception ignored) {
        }
    }

    boolean isStarted() {
        return codec != null;
    }

    /**
     * Errors from stop and release are ignored so the codec reference is always cleared.
     * configSent is reset so the next start() delivers the config again.
     */
    void stop() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (final Exception ignored) {
            }
            try {
                codec.release();
            } catch (final Exception ignored) {
            }
            codec = null;
        }
        bufferInfo = null;
        configSent = false;
    }

    int getSampleRate() {
        return sampleRate;
    }
}
