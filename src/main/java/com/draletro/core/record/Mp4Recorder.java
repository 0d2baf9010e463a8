/*
 * Coordinates a local MP4 recording. start picks a time-stamped file, starts StreamMp4Recorder on
 * it, routes the engine's decoded audio here and starts the AAC encoder. Decoded PCM goes into the
 * encoder, and its config and encoded frames come back through the Listener callbacks to
 * StreamMp4Recorder. stop and release both run finish, which ends the encoder before the file is
 * closed. onAudioDecodeInit must come before start for its format to apply, since the fields are
 * read only when the encoder starts.
 */
package com.draletro.core.record;

import android.content.Context;
import android.os.Environment;

import com.draletro.core.SDKManager;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.OnLocalMp4RecordListener;

import io.welvilio.VRtcContext;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local recording of the game as it plays: the stream's video (StreamMp4Recorder) and its
 * decoded audio, encoded to AAC (AudioEncoder), into an MP4 file in the app's Movies folder.
 */
public class Mp4Recorder implements AudioEncoder.Listener {
    private static final String TAG = "Mp4Recorder";
    private static volatile com.draletro.core.record.Mp4Recorder instance;
    public static com.draletro.core.record.Mp4Recorder getInstance() { if (instance == null) { synchronized (Mp4Recorder.class) { if (instance == null) instance = new Mp4Recorder(); } } return instance; }

    private final AudioEncoder audioEncoder = new AudioEncoder(this);
    /**
     * These defaults, 48 kHz stereo, apply when no onAudioDecodeInit has arrived.
     */
    private int sampleRate = 48000;
    private int channels = 2;
    private volatile boolean recording;

    public synchronized void start() {
        // A second start while recording is ignored and keeps the current file.
        if (recording) {
            return;
        }
        Context context = DataCenter3.getInstance().getControl().appContext;
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record");
        // Fails only when the folder is absent and cannot be made, in which case recording stays
        // off.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            VIULogger.water(VIULogger.ERROR, TAG, "mkdirs failed: " + dir);
            return;
        }
        // Locale.US keeps the timestamp in ASCII digits. Two starts within the same second pick
        // the same name.
        String name = "LP_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        StreamMp4Recorder.getInstance().start(new File(dir, name));
        // the stream's decoded audio reaches the recorder through the SDK's audio callback
        VRtcContext.setAudioDataListener(SDKManager.getInstance());
        try {
            audioEncoder.start(sampleRate, channels);
        } catch (IOException | RuntimeException e) {
            // the recording keeps its video
            VIULogger.water(VIULogger.ERROR, TAG, "audio encoder failed: " + e.getMessage());
        }
        // recording is set even when the audio encoder failed to start, so stop still finishes the
        // video. onDecodedAudioData also checks audioEncoder.isStarted before encoding.
        recording = true;
        VIULogger.water(VIULogger.WATER, TAG, "start " + name);
    }

    /** Format of the stream's decoded audio (the engine's audio decode init). */
    public synchronized void onAudioDecodeInit(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** Decoded 16-bit PCM of the stream; read without moving the buffer's position. */
    public synchronized void onDecodedAudioData(ByteBuffer data, long ptsUs) {
        if (!recording || !audioEncoder.isStarted()) {
            return;
        }
        // For example, a 3840-byte buffer, which is 960 stereo 16-bit frames, yields a 3840-byte
        // array.
        ByteBuffer pcm = data.duplicate();
        byte[] bytes = new byte[pcm.remaining()];
        pcm.get(bytes);
        audioEncoder.encode(bytes, ptsUs);
    }

    /**
     * Passes the encoder's codec config on with the encoder's own getSampleRate and getChannels,
     * not with the fields of this class.
     */
    @Override
    public void onConfig(byte[] config) {
        StreamMp4Recorder.getInstance().setAudioConfig(config, audioEncoder.getSampleRate(), audioEncoder.getChannels());
    }

    /**
     * Encoded AAC frames are passed straight on; StreamMp4Recorder drops them while it has no
     * muxer.
     */
    @Override
    public void onFrame(ByteBuffer data, long ptsUs) {
        StreamMp4Recorder.getInstance().writeAudio(data, ptsUs);
    }

    /**
     * The listener hears on every path. It gets a failure when nothing is recording, the file's
     * absolute path when a file came back, and a failure when StreamMp4Recorder returned null.
     */
    public synchronized void stop(OnLocalMp4RecordListener listener) {
        if (!recording) {
            if (listener != null) {
                listener.onRecordFailed("not recording");
            }
            return;
        }
        File file = finish();
        if (listener != null) {
            if (file != null) {
                listener.onRecordFinished(file.getAbsolutePath());
            } else {
                listener.onRecordFailed("no video recorded");
            }
        }
    }

    /**
     * Finishes without a listener, and only while recording.
     */
    public synchronized void release() {
        if (recording) {
            finish();
        }
    }

    /**
     * recording is cleared first so later audio callbacks are ignored. The encoder is ended and
     * stopped before StreamMp4Recorder.stop closes the file, because audio that arrives once the
     * muxer is gone is dropped by writeAudio.
     */
    private File finish() {
        recording = false;
        audioEncoder.signalEndOfStream();
        audioEncoder.stop();
        File file = StreamMp4Recorder.getInstance().stop();
        VIULogger.water(VIULogger.WATER, TAG, "stop " + file);
        return file;
    }
}
