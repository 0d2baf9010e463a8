/*
 * Captures microphone PCM and sends it along one of two routes, chosen when recording starts. When
 * the audio/video channel is ready, raw PCM frames are pushed to PlayerControl. Otherwise the
 * frames are encoded to AAC with ADTS headers and sent as control packets. startRecord checks the
 * record permission, builds the encoder and AudioRecord, then runs recordLoop and, on the control
 * route, encodeLoop on a two-thread executor. The loops share a bounded PCM queue and the volatile
 * recording flag, and the encoder drains the queue after the flag clears.
 */
package com.draletro.core.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.full.FullRtcEngine;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.play.api.OnAudioListener;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoHelper;
import com.draletro.play.utils.NamedThreadFactory;
import com.draletro.play.utils.PermissionUtils;
import com.draletro.player.PlayerControl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared instance whose fields hold all session state, so the recording flag in startRecord
 * allows only one capture session at a time.
 */
public class AudioRecordHelper {
    private static final String TAG = "AudioRecordHelper";

    /**
     * Volatile because startRecord and stopRecord write it while both worker loops poll it;
     * clearing it ends recordLoop and lets encodeLoop stop once the queue is empty.
     */
    private volatile boolean recording;
    /**
     * Fixed per session in startRecord; true pushes PCM straight to PlayerControl and encodeLoop
     * is never submitted.
     */
    private boolean useAvChannel;

    private MediaCodec encoder;
    private AudioRecord audioRecord;
    /**
     * Recreated with capacity 10 on each start; put blocks the record thread while the encoder is
     * ten frames behind.
     */
    private ArrayBlockingQueue<byte[]> pcmQueue;
    private ExecutorService executor;
    private OnAudioListener listener;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Sized in initAudioRecord and overwritten by every read, which is why each frame is copied
     * out before routing.
     */
    byte[] readBuffer;
    /**
     * Index-addressed arrays fetched after encoder.start; the output array is refetched when the
     * codec reports its buffers changed.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    /**
     * Blocks while the queue is full; an interrupt drops this frame after printing the trace.
     */
    private void enqueuePcm(byte[] data) {
        try {
            pcmQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than waiting on an empty queue, so encodeLoop keeps rechecking the
     * recording flag; only encodeLoop removes items, so the take finds one ready.
     */
    private byte[] dequeuePcm() {
        try {
            if (!pcmQueue.isEmpty()) {
                return pcmQueue.take();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The rate follows the audio mode (48000 for mode 1, else 44100), the same rule used by
     * initAudioRecord and by the frequency index in writeAdtsHeader; the encoder is mono AAC at 96
     * kbps.
     */
    private void initEncoder() {
        try {
            int sampleRate = 44100;
            DataCenter dataCenter = DataCenter3.getInstance().getControl();
            if (dataCenter != null && dataCenter.getAudioMode() == 1) {
                sampleRate = 48000;
            }
            this.encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            VIULogger.water(VIULogger.WATER, TAG, "initAudioEncoder sampleRate: " + sampleRate);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing encoder is fatal only on the control route, which needs it in encodeLoop; the
        // audio/video route returns without buffers.
        if (encoder == null) {
            VIULogger.water(Log.ERROR, TAG, "create mediaEncode failed");
            if (!useAvChannel) {
                throw new IllegalStateException("create mediaEncode failed");
            }
            return;
        }
        // Must be started before the input and output buffer arrays can be fetched.
        encoder.start();
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Set by initAudioRecord and passed along with every pushed PCM frame.
     */
    private int sampleRate;

    /**
     * Used as KEY_MAX_INPUT_SIZE; a read chunk is at most 1920 bytes (48000 * 0.01 * 4), well
     * inside it.
     */
    private int maxInputSize = 8192;
    private String lastError;
    /**
     * Defaults to true, so control-route sessions write their AAC to a file unless
     * setSaveToFile(false) is called first.
     */
    private boolean saveToFile = true;
    private AcousticEchoCanceler echoCanceler;
    private int audioSessionId;

    public static volatile AudioRecordHelper instance;

    private AudioRecordHelper() {
    }

    /**
     * Double-checked locking; the volatile field publishes the fully constructed object to other
     * threads.
     */
    public static AudioRecordHelper getInstance() {
        if (instance == null) {
            synchronized (AudioRecordHelper.class) {
                if (instance == null) {
                    instance = new AudioRecordHelper();
                }
            }
        }
        return instance;
    }

    private void initAudioRecord() {
        sampleRate = 44100;
        DataCenter dataCenter = DataCenter3.getInstance().getControl();
        if (dataCenter != null && dataCenter.getAudioMode() == 1) {
            sampleRate = 48000;
        }

        VIULogger.water(VIULogger.WATER, TAG, "initAudioRecord sampleRate: " + sampleRate);

        int channelLayout = AudioFormat.CHANNEL_IN_MONO;
        // The audio/video route forces 48000 Hz stereo capture, overriding the audio-mode rate
        // chosen above.
        if (isAvChannel2()) {
            sampleRate = 48000;
            channelLayout = AudioFormat.CHANNEL_IN_STEREO;
        }
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelLayout, AudioFormat.ENCODING_PCM_16BIT);
        // Ten milliseconds of 16-bit samples for two channels: 44100 gives 1764 bytes and 48000
        // gives 1920. AudioRecord gets at least the platform minimum, while reads use this chunk
        // size.
        int bufferSize = (int) (sampleRate * 0.01 * 2 * 2);
        int bufferSizeInBytes = Math.max(minBufferSize, bufferSize);
        VIULogger.water(Log.DEBUG, TAG, "bufferSizeInBytes=" + bufferSizeInBytes);
        readBuffer = new byte[bufferSize];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                channelLayout, AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes);
        // Echo cancellation is attached only on the control route, bound to this recorder's
        // session id.
        if (!isAvChannel2()) {//单通道录音
            audioSessionId = audioRecord.getAudioSessionId();
            if (AcousticEchoCanceler.isAvailable()) {
                initEchoCanceler();
            } else {
                VIULogger.water(Log.INFO, TAG, "Not Supported AEC");
            }
        }
    }

    /**
     * 使用哪个音频通道  音视频通道还是控制通道
     */
    private boolean isAvChannel2() {
        //音视频通道debug开关
        if (RtcConfig.getStreamProtocol() == 1 && DataCenter3.getInstance().getSettings().isAvChannelDebug()) {
            VIULogger.water(VIULogger.WATER, TAG, "isAvChannel() debug true");
            return true;
        }
        //连接成功时才判断是音视频通道还是控制通道
        return RtcConfig.getStreamProtocol() == 1
                && DataCenter3.getInstance().getSession().isConnected()
                && FullRtcEngine.isAudioChannelReady();
    }

    /**
     * Builds brand-model-board-hardware from the device info and compares it case-insensitively
     * with each cloud entry; a null or empty list means no scaling.
     */
    private boolean isDeviceInScaleList() {
        List<String> list = CloudConfigCenter.getInstance().getConfig().getBody().getAudioVolumeAdjustList();
        if (null == list || list.size() == 0) {
            return false;
        }
        DeviceInfoEntity info = DeviceInfoHelper.getInstance().collectDeviceInfo();
        String regInfo = info.brand + "-" + info.model + "-" + info.board + "-" + info.hardware;
        VIULogger.water(VIULogger.WATER, TAG, "reg device msg :" + regInfo);
        for (int i = 0; i < list.size(); i++) {
            if (regInfo.equalsIgnoreCase(list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on an executor thread. It opens the optional output file, starts capture, and then
     * routes one copied frame per read until recording clears.
     */
    private void recordLoop() {
        try {
            VIULogger.water(Log.DEBUG, TAG, "startRecord");
            if (saveToFile) {
                try {
                    String name = "/test.aac";
                    if (scaleVolume) {
                        name = "/scaleVolumeTest.aac";
                    }
                    // Prefers the app's external cache directory. The external-storage fallback
                    // applies only while filePath is still empty, so a path set by an earlier run
                    // is reused as is.
                    if (GlobalData.getContext() != null) {
                        File filesDir = GlobalData.getContext().getExternalCacheDir();
                        if (filesDir != null) {
                            filePath = filesDir.getAbsolutePath()+name;
                        }
                    }
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()+"/RecorderTest" + name;
                    }

                    // Any existing file is replaced; failures in this block are printed and
                    // capture goes on with no file stream.
                    file = new File(filePath);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fileStream = new FileOutputStream(file);
                    // A 204800-byte (100 * 2 * 1024) write buffer in front of the file.
                    bufferedStream = new BufferedOutputStream(fileStream, 100 * 2 * 1024);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            audioRecord.startRecording();
            if (listener != null) {
                listener.onStatus(OnAudioListener.AudioStatus.START_SUCCESS);
            }

            while (recording) {
                int len = audioRecord.read(readBuffer, 0, readBuffer.length);
                // Skips empty reads and the negative error codes AudioRecord.read returns.
                if (len <= 0) continue;

                // Needs a fresh array per frame, because the queue may still hold this frame when
                // readBuffer is overwritten by the next read.
                final byte[] pcm = new byte[len];
                System.arraycopy(readBuffer, 0, pcm, 0, len);
                if (scaleVolume) {
                    short[] shortData = bytesToShorts(pcm);
                    // d is either 10 or 0, and 0 leaves the frame untouched.
                    double d =  calculateVolumeMultiplier( shortData);
                    if(d!=0){
                        for ( int i=0;i< shortData.length;i++ ) {
                            // Products outside the 16-bit range are clamped to it; for example,
                            // -3000 times 10 gives -30000, which fits and is stored unchanged.
                            int scaledAmplitude = (int) (shortData[i] * d);
                            if(scaledAmplitude <=Short.MAX_VALUE &&scaledAmplitude>=Short.MIN_VALUE ){
                                shortData[i] = (short) scaledAmplitude;
                            }else{
                                if(scaledAmplitude>Short.MAX_VALUE ){
                                    shortData[i]=Short.MAX_VALUE ;
                                }else if (scaledAmplitude<Short.MIN_VALUE ){
                                    shortData[i]=Short.MIN_VALUE ;
                                }
                            }

                        }
                    }
                    byte[] bytesFromShorts = shortsToBytes(shortData);
                    // Both branches of the scaling choice route the same way: push with the
                    // capture rate, or enqueue for encodeLoop to encode and send.
                    if (useAvChannel) {
                        PlayerControl.getInstance().pushData(bytesFromShorts, sampleRate, 2, 16);
                    } else {
                        enqueuePcm(bytesFromShorts);
                    }
                } else {
                    if (useAvChannel) {
                        PlayerControl.getInstance().pushData(pcm, sampleRate, 2, 16);
                    } else {
                        enqueuePcm(pcm);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure ends the session. Clearing the flag lets encodeLoop finish after draining,
            // and the listener gets START_ERROR.
            ex.printStackTrace();
            recording = false;
            if (listener != null) {
                listener.onStatus(OnAudioListener.AudioStatus.START_ERROR);
            }
        } finally {
            // Releases the recorder when the loop ends; stopRecord checks the field for null
            // before touching it.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
    /**
     * Boosts only quiet frames. The multiplier 32768 / peak is returned as 10 when it reaches 10,
     * otherwise 0. A peak of 2000 gives 16.38, so 10; a peak of 5000 gives 6.55, so 0. An all-zero
     * frame divides by zero to infinity and also yields 10, which leaves the zeros unchanged.
     */
    private double calculateVolumeMultiplier(short[] samples) {
        int maxAmplitude = 0;
        for (int i = 0; i < samples.length; i++) {
            if (maxAmplitude < Math.abs(samples[i])) {
                maxAmplitude = Math.abs(samples[i]);
            }
        }
        double multiplier = 32768.0 / maxAmplitude;
        VIULogger.d(TAG, "multiplier: " + multiplier);
        double maxMultiplier = 10.0;
        return multiplier >= maxMultiplier ? maxMultiplier : 0;
    }


    /**
     * Encoder thread on the control route. The loop condition keeps draining queued PCM after
     * recording clears. Each frame is queued with a zero timestamp, then every ready output frame
     * is collected before the next input.
     */
    private void encodeLoop() {
        try {
            while (recording || !pcmQueue.isEmpty()) {
                byte[] input = dequeuePcm();
                if (input == null) continue;

                // Waits without limit for a free input buffer.
                int inputIndex = encoder.dequeueInputBuffer(-1);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    inputBuffer.limit(input.length);
                    inputBuffer.put(input);
                    encoder.queueInputBuffer(inputIndex, 0, input.length, 0, 0);
                }

                int outputIndex;
                // Waits up to 10000 microseconds per output frame and stops on any negative
                // status, such as try-again or buffers-changed.
                while ((outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000)) >= 0) {
                    int outSize = bufferInfo.size;
                    // Seven bytes for an ADTS header without CRC, written ahead of the raw AAC
                    // payload.
                    int outPacketSize = outSize + 7; // add ADTS header
                    ByteBuffer outBuffer = outputBuffers[outputIndex];
                    outBuffer.position(bufferInfo.offset);
                    outBuffer.limit(bufferInfo.offset + outSize);

                    byte[] aacPacket = new byte[outPacketSize];
                    writeAdtsHeader(aacPacket, outPacketSize);
                    outBuffer.get(aacPacket, 7, outSize);
                    // Restores the position before the buffer goes back to the codec.
                    outBuffer.position(bufferInfo.offset);

                    try {
                        if (saveToFile) {
                            // Once the file passes 10 MiB (10485760 bytes), it is flushed and
                            // truncated to empty to keep its size bounded.
                            if (file != null && file.length() > 1024 * 1024 * 10) {
                                if (bufferedStream != null) {
                                    bufferedStream.flush();
                                    fileStream.getChannel().truncate(0);
                                }
                            }
                            if (bufferedStream != null) {
                                bufferedStream.write(aacPacket, 0, aacPacket.length);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // 控制通道、不走音视频通道
                    byte[] packetBytes = ControlPacketBuilder.buildAudioPacket(aacPacket,System.currentTimeMillis());
                    // The packet carries the current wall-clock time; the output buffer is
                    // released only after the copy and the send.
                    PlayerControl.getInstance().getInputSender().send(packetBytes);

                    encoder.releaseOutputBuffer(outputIndex, false);
                }
                // Checked after the drain loop, since this status is one that ends it; refetching
                // keeps later output indices valid.
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = encoder.getOutputBuffers();
                }
            }
        } catch (Exception e) {
            // Any codec or send failure ends the encoder thread with only a log entry.
            VIULogger.e(TAG, e.toString());
        }
    }

    /**
     * Fills the first seven bytes of packet; packetLen must include those header bytes. The
     * frequency index follows the same audio-mode rule as the encoder, and the profile and channel
     * values mark AAC LC mono.
     */
    public void writeAdtsHeader(byte[] packet, int packetLen) {
        int freqIdx = 4;
        DataCenter dataCenter = DataCenter3.getInstance().getControl();
        if (dataCenter != null && dataCenter.getAudioMode() == 1) {
            freqIdx = 3;
        }
        int profile = 1;
        int chanCfg = 1;

        // Sync word, followed by MPEG-2 id, layer 0 and the no-CRC flag.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // Packs profile 1, the frequency index and the top channel bit; with index 4 and mono this
        // byte is 0x50.
        packet[2] = (byte) ((profile << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit frame length is split over bytes 3 to 5. For 200 bytes, byte 3 is 0x40, byte
        // 4 is 25 and byte 5 is 0x1F.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        // 0x1F here and 0xFC next make buffer fullness 0x7FF and mark one raw data block per
        // frame.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * The listener receives start, stop and permission statuses, some of them from the record
     * thread.
     */
    public void setOnAudioListener2(OnAudioListener l) {
        VIULogger.water(Log.DEBUG, TAG, "setOnAudioListener(), " + l);
        this.listener = l;
    }

    FileOutputStream fileStream;
    private BufferedOutputStream bufferedStream;

    File file;
    String filePath;
    private volatile boolean paused = false;

    /**
     * Must run after the AudioRecord exists, since it binds to its session id; create may return
     * null, leaving AEC off.
     */
    public void initEchoCanceler() {
        echoCanceler = AcousticEchoCanceler.create(audioSessionId);
        String status = "Get AcousticEchoCanceler is null, Not Supported AEC";
        if (echoCanceler != null) {
            echoCanceler.setEnabled(true);
            status = "Supported AEC, Enabled True";
        }
        VIULogger.water(Log.INFO, TAG, status);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Order matters: stopRecord resets paused, so the flag is set after it; pausing while idle
     * does nothing.
     */
    public void pause() {
        VIULogger.water(Log.DEBUG, TAG, "pause");
        if (isRecording()) {
            stopRecord();
            paused = true;
        }

    }

    /**
     * Restarts only after a pause, with fromPermission false so a missing permission gets
     * requested; paused is cleared either way.
     */
    public void resume() {
        VIULogger.water(Log.DEBUG, TAG, "resume");
        if (paused) {
            startRecord(false);
        }
        paused = false;
    }

    /**
     * Closes the file first, then clears the flag, shuts down the executor, and stops the recorder
     * and encoder. A recorder failure also reports STOP_ERROR. STOP_SUCCESS still goes to any
     * listener, and true is returned in every case.
     */
    public synchronized boolean stopRecord() {
        paused = false;
        VIULogger.water(Log.DEBUG, TAG, "stopRecord");
        try {
            try {
                if (bufferedStream != null) {
                    bufferedStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    bufferedStream = null;
                }
            }
        }
        recording = false;
        if (executor != null) {
            // shutdown does not wait; the running loops end on the cleared flag.
            executor.shutdown();
        }
        if (audioRecord != null) {
            VIULogger.water(VIULogger.WATER, TAG, "stop recorder");
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onStatus(OnAudioListener.AudioStatus.STOP_ERROR);
                }
            } finally {
                audioRecord = null;
            }
        }

        if (encoder != null) {
            try {
                encoder.stop();
                encoder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                encoder = null;
            }
        }
        if (echoCanceler != null) {
            echoCanceler.release();
        }
        if (listener != null) {
            listener.onStatus(OnAudioListener.AudioStatus.STOP_SUCCESS);
        }

        return true;
    }

    /**
     * startRecord overwrites this from the device list, so a value set before starting does not
     * carry into the session.
     */
    private boolean scaleVolume = false;


    public void setScaleVolume(boolean scaleVolume) {
        this.scaleVolume = scaleVolume;
    }

    /**
     * 从指定字节数组中读取两个字节，通过|(位或)运算计算出一个short数
     */
    public short[] bytesToShorts(byte[] src) {
        // Little-endian: bytes 0x34, 0x12 give 0x1234; an odd trailing byte is dropped.
        int count = src.length / 2;
       short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i*2] & 0xff)|(src[2*i+1] & 0xff)<<8);
        }
        return dest;
    }

    /**
     * 把short数据拆开成字节  运算符&  >>>
     */
    public byte[] shortsToBytes(short src[]) {
        // Inverse of bytesToShorts, low byte first.
        byte[] byteArray = new byte[src.length * 2];
        for (int i=0; i < src.length; i++) {
            byteArray[i*2] = (byte) ( src[i]>>>0&0xff);
            byteArray[i*2+1] = (byte) ( src[i]>>>8&0xff);
        }
        return byteArray;
    }



    /**
     * Checks permission before anything else. A first attempt without it stores lastError and
     * requests the permission with the request code shown. A call from the grant callback reports
     * status 2301 instead of asking again.
     */
    public synchronized void startRecord(boolean fromPermission) {
        scaleVolume =isDeviceInScaleList();
        VIULogger.water(VIULogger.WATER, TAG, "check permission,is from permission ? " + fromPermission+" isNeedScaleAudio： "+scaleVolume);
        if (PermissionUtils.checkSelfPermission(DataCenter3.getInstance().getControl().appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (fromPermission) {
                lastError = "permission check again failed";
                VIULogger.water(VIULogger.WATER, TAG, "permission check again failed");
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2301, 0, 0, 0, lastError);
            } else {
                lastError = "no record permission，please apply!";
                VIULogger.water(VIULogger.WATER, TAG, "no record permission，please apply!");
                String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
                LightPermissionManager.requestOrDispatchPermission(new RecordPermissionRequest(permission, 2100_0003));
            }
            return;
        }
        VIULogger.water(VIULogger.WATER, TAG, "check permission success ,start recorder");
        if (recording) {
            lastError = "current is still recording";
            VIULogger.water(VIULogger.WATER, TAG, "current is still recording");
            return;
        }
        // Set before the workers are submitted, so both loops start with it true.
        recording = true;
        // Fixes the route for this session; initAudioRecord evaluates the same check again to pick
        // the capture format.
        useAvChannel = isAvChannel2();
        VIULogger.water(VIULogger.WATER, TAG, (useAvChannel ? "use audio/video channel" : "use control channel"));
        // One thread for recordLoop and one for encodeLoop, which is submitted only on the control
        // route.
        executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("AudioRecordEnc"));
        pcmQueue = new ArrayBlockingQueue<>(10);
        try {

            // The encoder is created before AudioRecord. If encoder creation throws IOException,
            // initEncoder logs it and, on the control channel, fails the start.
            initEncoder();
            initAudioRecord();
        } catch (Exception ex) {
            VIULogger.e(TAG, ex.toString());
            // Resetting the flag and executor lets a later start go ahead instead of being refused
            // as still recording.
            recording = false;
            executor.shutdown();
            if (listener != null) {
                listener.onStatus(OnAudioListener.AudioStatus.START_ERROR);
            }
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        });
        if (!useAvChannel) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    encodeLoop();
                }
            });
        }
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    public void onPermissionGranted(String[] permission) {
        VIULogger.water(Log.DEBUG, TAG, "grand: " + Arrays.toString(permission));
        // Retries with fromPermission true, so a permission that is still missing ends in a status
        // dispatch rather than another request.
        startRecord(true);
    }

    /**
     * Only forwards the denial to the listener; recording is not retried.
     */
    public void onPermissionDeny(String[] permission) {
        VIULogger.water(Log.DEBUG, TAG, "deny: " + Arrays.toString(permission));
        if (listener != null) {
            listener.onStatus(OnAudioListener.AudioStatus.PERMISSION_DENY);
        }
    }

    public void onPermissionDenyNoAsk(String[] permission) {
        VIULogger.water(Log.DEBUG, TAG, "denyNoAsk: " + Arrays.toString(permission));
        if (listener != null) {
            listener.onStatus(OnAudioListener.AudioStatus.PERMISSION_DENY_NOASK);
        }
    }
}
