/*
 * Captures camera video, encodes it to H.264 and sends each encoded frame as a control packet
 * through the player's input sender. After init, startCapture checks camera permission and either
 * requests it, with the answer coming back through onPermissionResult, or queues initCapture.
 * initCapture builds the EGL context, texture helper and encoder factory and opens the camera; the
 * encoder itself is created only when the camera reports it is opening. Setup, teardown, encoding
 * and dump toggling run on one single-thread executor in submission order, and captureLock guards
 * the fields that camera callbacks also read.
 */
package com.draletro.core.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.core.utils.ByteFormatUtils;
import com.draletro.play.utils.NamedThreadFactory;
import com.draletro.player.PlayerControl;

import io.welvilio.CameraVideoCapturer;
import io.welvilio.CapturerObserver;
import io.welvilio.DefaultVideoEncoderFactory;
import io.welvilio.DeviceOrientationProvider;
import io.welvilio.EglBase;
import io.welvilio.EglBaseFactory;
import io.welvilio.EncodedImage;
import io.welvilio.SurfaceTextureHelper;
import io.welvilio.VideoCapturer;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoEncoder;
import io.welvilio.VideoFrame;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraCaptureManager {
    private static final String TAG = "CameraCapturerManager";

    /**
     * One thread for the whole process: because every task queues here, a release posted after
     * initCapture cannot overlap it, and frames are encoded one at a time in arrival order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("CameraCapture"));
    private static volatile CameraCaptureManager instance;
    private final Object captureLock = new Object();
    /**
     * Set while a full release is queued or running, so repeated release calls in that window are
     * dropped instead of being queued twice.
     */
    private final AtomicBoolean releasing = new AtomicBoolean(false);

    private Context context;
    private RequestParams requestParams;

    private EglBase eglBase;
    private SurfaceTextureHelper surfaceTextureHelper;

    private DefaultVideoEncoderFactory encoderFactory;
    private VideoCapturer videoCapturer;
    private VideoEncoder videoEncoder;

    /**
     * Sequence number put in each video packet; as a short it wraps from 32767 to -32768, and it
     * restarts at 0 in each startVideoCapturer.
     */
    private short frameCounter;

    /**
     * MIN_VALUE never matches a real rotation, so the first encoded frame after a reset always
     * logs its rotation.
     */
    private volatile int lastRotation = Integer.MIN_VALUE;

    private VideoDumper debugDumper; // 调试使用，编码帧转储器
    private boolean dumpStarted;      // dumper 是否已启动
    private volatile boolean debugLogEnabled = false;  // 抽帧日志开关
    private volatile boolean debugDumpEnabled = false; // 转储开关

    public static CameraCaptureManager getInstance() {
        if (instance == null) {
            synchronized (CameraCaptureManager.class) {
                if (instance == null) {
                    instance = new CameraCaptureManager();
                }
            }
        }
        return instance;
    }

    private CameraCaptureManager() {
    }

    private void postToExecutor(Runnable task) {
        executor.execute(task);
    }

    public void init(Context context) {
        // Keeps the application context so no activity is held; startCapture dereferences context,
        // so init must run first or it throws NullPointerException.
        this.context = context.getApplicationContext();
        debugDumper = new VideoDumper(this.context, "H264");
    }

    public void startCapture(RequestParams requestParams) {
        CaptureLogger.info(TAG, "startCapture..params=" + requestParams.toString());

        // Out-of-range parameters end the call before they replace the stored ones, so a bad
        // request leaves an earlier valid requestParams in place.
        if (!requestParams.isValid()) {
            CaptureLogger.error(TAG, "StartCapture failed because of the requestParams is no valid");
            return;
        }
        this.requestParams = requestParams;

        // 提前加载xRouter
        try {
            // Loading the class by name runs its static initialisation now instead of on first
            // use; a missing class is only printed and capture goes on.
            Class cls = Class.forName("io.welvilio.WelviLio");
            CaptureLogger.info(TAG, "welviLio libLoad" + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // 检查并请求权限
        if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            CaptureLogger.info(TAG, "Request Camera permission!!");
            String perm = Manifest.permission.CAMERA;
            // The request carries code 21000003; capture resumes only when a grant reaches
            // onPermissionResult.
            LightPermissionManager.requestOrDispatchPermission(
                    new CameraPermissionRequest(new String[]{perm}, 21000003)
            );
        } else {
            // 已有权限，直接初始化采集
            postToExecutor(this::initCapture);
        }
    }

    public void setDebugDumpEnable(boolean enable) {
        CaptureLogger.info(TAG, "setDebugDumpEnable: " + enable);
        // The flags change at once on the caller's thread, so frame logging follows immediately,
        // while starting or stopping the dumper is queued behind any pending executor work.
        debugLogEnabled = enable;
        debugDumpEnabled = enable;

        postToExecutor(() -> {
            if (enable) {
                startDebugDump();
            } else {
                stopDebugDump();
            }
        });
    }

    /**
     * 权限回调处理
     */
    public void onPermissionResult(String[] permissions, int grantResults) {
        if (grantResults == PackageManager.PERMISSION_GRANTED) {
            // A granted result is still checked against the real permission state before capture
            // is queued.
            if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(),
                    Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                postToExecutor(this::initCapture);
            } else {
                CaptureLogger.error(TAG, "onRequestPermissionsResult checkPermission no grand");
            }
        } else {
            CaptureLogger.error(TAG, "onRequestPermissionsResult the user denied CameraCapture");
        }
    }

    /**
     * 完全释放（异步）
     */
    public void release() {
        releaseAsync();
    }

    private void releaseAsync() {
        if (!releasing.compareAndSet(false, true)) {
            CaptureLogger.warn(TAG, "releaseAsync ignored because releasing");
            return;
        }
        // Capturer, encoder and helper are released before the EGL base they were created from;
        // the finally clears the flag even if a release step throws.
        executor.execute(() -> {
            try {
                releaseCapturer();
                releaseEglBase();
            } finally {
                releasing.set(false);
            }
        });
    }

    /**
     * 仅停止采集（异步）
     */
    public void stopCaptureAsync() {
        // Keeps the EGL base and encoder factory; initCapture releases and recreates them on its
        // next run anyway.
        postToExecutor(() -> releaseCapturer());
    }

    private void initCapture() {
        // Tearing down any previous session first makes a repeated startCapture restart capture
        // instead of opening a second camera.
        releaseCapturer();
        releaseEglBase();

        // 启动设备方向监听
        DeviceOrientationProvider.start(context);

        // 创建 EGL 上下文
        eglBase = EglBaseFactory.create(null, EglBase.CONFIG_PLAIN);
        // The helper and the encoder factory share the new EGL context, which is why
        // releaseEglBase runs only after both have been released.
        surfaceTextureHelper = SurfaceTextureHelper.create("video_capturer", eglBase.getEglBaseContext());
        encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), false, true);

        startVideoCapturer();
    }

    private void startVideoCapturer() {
        startDebugDump();

        synchronized (captureLock) {
            // After initCapture the field is always null because releaseCapturer just cleared it,
            // so a new capturer is created each time.
            if (videoCapturer == null) {
                // 创建前置/后置摄像头（根据 facingType）
                boolean faceFront = (requestParams.facingType == 1);
                // facingType 1 passes true for the front camera; any other value passes false.
                videoCapturer = VideoCapturerFactory.create(
                        context,
                        faceFront,
                        cameraEventsHandler
                );

                // On either failure the orientation listener started in initCapture is stopped,
                // but the EGL base and factory stay until the next release.
                if (videoCapturer == null) {
                    VIULogger.water(VIULogger.WATER, TAG, "VideoCapturer is null");
                    DeviceOrientationProvider.stop();
                    return;
                }

                if (surfaceTextureHelper == null) {
                    VIULogger.water(VIULogger.WATER, TAG, "SurfaceTextureHelper is null");
                    DeviceOrientationProvider.stop();
                    return;
                }

                // 初始化采集器，注册帧回调
                videoCapturer.initialize(surfaceTextureHelper, context, new CapturerObserver() {
                    @Override
                    public void onCapturerStarted(boolean success) {
                        CaptureLogger.info(TAG, "onCapturerStarted");
                    }

                    @Override
                    public void onCapturerStopped() {
                        CaptureLogger.info(TAG, "onCapturerStopped");
                    }

                    @Override
                    public void onFrameCaptured(final VideoFrame videoFrame) {
                        if (debugLogEnabled) {
                            CaptureLogger.info(TAG, "onFrameCaptured");
                        }
                        final VideoFrame frame = videoFrame;
                        // retain keeps the frame valid after this callback returns; the queued
                        // task owns that reference and drops it in the finally, even if encoding
                        // throws.
                        frame.retain();
                        executor.execute(() -> {
                            try {
                                // Frames that arrive before the encoder exists, or after its
                                // creation failed, are dropped; every frame is submitted with the
                                // delta frame type.
                                if (videoEncoder != null) {
                                    // 编码为 H.264
                                    videoEncoder.encode(frame, new VideoEncoder.EncodeInfo(
                                            new EncodedImage.FrameType[]{EncodedImage.FrameType.VideoFrameDelta}));
                                }
                            } finally {
                                frame.release();
                            }
                        });
                    }
                });
            }

            // Resetting here makes packet numbering start from 0 for each capture session.
            frameCounter = 0;
            // Width, height and fps come straight from the validated request, at most 4096x4096
            // and 60 fps.
            videoCapturer.startCapture(requestParams.width, requestParams.height, requestParams.fps);
        }
    }

    private void releaseCapturer() {
        VideoCapturer capturer;
        VideoEncoder encoder;
        SurfaceTextureHelper helper;

        synchronized (captureLock) {
            // Fields are swapped to null under the lock and the objects released outside it, so
            // callbacks see either the live objects or null, and slow stop or dispose calls do not
            // hold the lock.
            capturer = videoCapturer;
            encoder = videoEncoder;
            helper = surfaceTextureHelper;

            videoCapturer = null;
            videoEncoder = null;
            surfaceTextureHelper = null;
        }

        // 释放采集器
        if (capturer != null) {
            try {
                // Each release step has its own try, so one failure still lets the later steps
                // run.
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the exception cleared, so the executor thread
                // still reports the interrupt.
                Thread.currentThread().interrupt();
                CaptureLogger.error(TAG, "stopCapture interrupted: " + e.getMessage());
            } catch (Exception e) {
                CaptureLogger.error(TAG, "stopCapture failed: " + e.getMessage());
            }
            try {
                capturer.dispose();
            } catch (Exception e) {
                CaptureLogger.error(TAG, "videoCapturer dispose failed: " + e.getMessage());
            }
        }

        // 释放编码器
        if (encoder != null) {
            try {
                encoder.release();
            } catch (Exception e) {
                CaptureLogger.error(TAG, "videoEncoder release failed: " + e.getMessage());
            }
        }

        // 释放 SurfaceTextureHelper
        if (helper != null) {
            try {
                helper.dispose();
            } catch (Exception e) {
                CaptureLogger.error(TAG, "surfaceTextureHelper dispose failed: " + e.getMessage());
            }
        }

        // These run even when nothing was captured, so the dumper, orientation listener and
        // rotation log start fresh for the next session.
        stopDebugDump();
        DeviceOrientationProvider.stop();
        lastRotation = Integer.MIN_VALUE;
    }

    private void releaseEglBase() {
        // Clearing the factory makes any onCameraOpening task queued after this point skip encoder
        // creation.
        encoderFactory = null;
        if (eglBase != null) {
            try {
                eglBase.release();
            } catch (Exception e) {
                CaptureLogger.error(TAG, "eglBase release failed: " + e.getMessage());
            }
            eglBase = null;
        }
    }

    private void startDebugDump() {
        // dumpStarted keeps start and stop paired, so repeated enables or disables never call the
        // dumper twice in a row.
        if (debugDumpEnabled && debugDumper != null && !dumpStarted) {
            debugDumper.start();
            dumpStarted = true;
        }
    }

    private void stopDebugDump() {
        if (dumpStarted && debugDumper != null) {
            debugDumper.stop();
            dumpStarted = false;
        }
    }

    // ========== 内部类 ==========
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            CaptureLogger.info(TAG, "onCameraError: " + s);
        }

        @Override
        public void onCameraDisconnected() {
            CaptureLogger.info(TAG, "onCameraDisconnected");
        }

        @Override
        public void onCameraFreezed(String s) {
            CaptureLogger.info(TAG, "onCameraFreezed errorDescription: " + s);
        }

        // Encoder creation is deferred to the executor so it runs after initCapture and any
        // capture setup already queued, and it reads factory and params under the lock.
        @Override
        public void onCameraOpening(String s) {
            CaptureLogger.info(TAG, "onCameraOpening cameraName: " + s);
            executor.execute(() -> {
                DefaultVideoEncoderFactory factory;
                RequestParams params;
                synchronized (captureLock) {
                    factory = encoderFactory;
                    params = requestParams;
                }
                if (factory == null) {
                    CaptureLogger.warn(TAG, "Skip encoder init: defaultVideoEncoderFactory is null");
                    return;
                }
                if (params == null) {
                    CaptureLogger.warn(TAG, "Skip encoder init: request params are null");
                    return;
                }
                // 获取支持的 H.264 编码器
                VideoCodecInfo[] supportedCodecs = factory.getSupportedCodecs();
                CaptureLogger.info(TAG, "VideoCodecInfo： " + Arrays.toString(supportedCodecs));
                // Settings take width, height, bitrate and fps from the request; the other
                // positional values are passed as zero, false and null.
                VideoEncoder.Settings settings = new VideoEncoder.Settings(
                        0,
                        params.width,
                        params.height,
                        params.bitrate,
                        params.fps,
                        0,
                        false,
                        null
                );
                // Codecs whose name contains "H264" are tried until one initializes. If all of
                // them fail, capture stops asynchronously.
                boolean initFailed = false;
                for (VideoCodecInfo info : supportedCodecs) {
                    if (info.name.contains("H264")) {
                        // The encoder is written straight into the field, yet onFrameCaptured
                        // tasks cannot see it mid-setup because they run later on this same
                        // executor, after initEncode has succeeded or the field has been cleared.
                        videoEncoder = factory.createEncoder(info);
                        VideoCodecStatus status = VideoCodecStatus.UNINITIALIZED;
                        if (videoEncoder != null) {
                            status = videoEncoder.initEncode(settings, new VideoEncoder.Callback() {
                                @Override
                                public void onEncodedFrame(EncodedImage encodedImage, VideoEncoder.CodecSpecificInfo codecSpecificInfo) {
                                    // 编码后的 H.264 帧数据，发送到信控通道
                                    encodedImage.retain();

                                    // Key frames are flagged 1 and all other frame types 0 in the
                                    // packet.
                                    byte isKeyFrame =
                                            (byte) ((encodedImage.frameType == EncodedImage.FrameType.VideoFrameKey) ? 1 : 0);
                                    // Only the bytes between position and limit are copied, and
                                    // get advances the buffer's position.
                                    ByteBuffer byteBuffer = encodedImage.buffer;
                                    // 创建一个与 ByteBuffer 剩余长度相同的 byte 数组
                                    byte[] frame = new byte[byteBuffer.remaining()];
                                    // 将 ByteBuffer 中的数据读取到 byte 数组中
                                    byteBuffer.get(frame);

                                    // frameCounter++ stamps the current count and then increments
                                    // it; width, height and rotation are narrowed to short, which
                                    // keeps any value up to 32767.
                                    final byte[] bytes = ControlPacketBuilder.buildVideoPacket(
                                            System.currentTimeMillis(),
                                            isKeyFrame,
                                            frameCounter++,
                                            (short) encodedImage.encodedWidth,
                                            (short) encodedImage.encodedHeight,
                                            (byte) 0x00,
                                            (short) encodedImage.rotation,
                                            (short) 0x0000,
                                            frame
                                    );
                                    PlayerControl.getInstance().getInputSender().sendData(bytes);

                                    // 旋转变化日志
                                    if (encodedImage.rotation != lastRotation) {
                                        CaptureLogger.info(TAG, "onEncodedFrame rotation " + lastRotation + " -> " + encodedImage.rotation
                                                + ", physical=" + DeviceOrientationProvider.getPhysicalOrientation()
                                                + ", display=" + DeviceOrientationProvider.getDisplayOrientation(context)
                                                + ", width=" + encodedImage.encodedWidth
                                                + ", height=" + encodedImage.encodedHeight);
                                        lastRotation = encodedImage.rotation;
                                    }

                                    // 总抽帧日志
                                    if (debugLogEnabled) {
                                        // Logs the first ten bytes as hex; a frame shorter than
                                        // that leaves the rest of the header zero.
                                        byte[] headerFrame = new byte[10];
                                        System.arraycopy(frame, 0, headerFrame, 0, Math.min(10, frame.length));
                                        CaptureLogger.info(TAG, "onEncodedFrame: frame=" + ByteFormatUtils.bytesToHex(headerFrame)
                                                + ", width=" + encodedImage.encodedWidth
                                                + ", height=" + encodedImage.encodedHeight
                                                + ", rotation=" + encodedImage.rotation);
                                    }

                                    // 编码帧 dump (debug)
                                    if (debugDumpEnabled) {
                                        debugDumper.writeData(frame);
                                    }

                                    // Drops the reference taken by retain at the top of the
                                    // callback.
                                    encodedImage.release();
                                }
                            });
                        }
                        // A failed candidate is released and cleared so the loop can try the next
                        // H264 codec.
                        if (status != VideoCodecStatus.OK) {
                            CaptureLogger.error(TAG, "VideoEncoder init fail, status=" + status + ", ");
                            initFailed = true;
                            if (videoEncoder != null) {
                                videoEncoder.release();
                                videoEncoder = null;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // initFailed stays false when no codec name contains H264, so capture then keeps
                // running with no encoder and frames are dropped.
                if (initFailed && videoEncoder == null) {
                    stopCaptureAsync();
                }
            });
        }

        @Override
        public void onFirstFrameAvailable() {
            CaptureLogger.info(TAG, "onFirstFrameAvailable");
        }

        @Override
        public void onCameraClosed() {
            CaptureLogger.info(TAG, "onCameraClosed");
        }
    };

    /**
     * 采集请求参数
     */
    public static class RequestParams {
        public int width;
        public int height;
        public int fps;
        public int facingType;
        public int bitrate;

        /**
         * Bounds are inclusive: 1280x720 at 30 fps with bitrate 2000 passes, while fps 0 or a
         * width of 4097 fails; facingType is not checked.
         */
        public boolean isValid() {
            return width > 0 && width <= 4096
                    && height > 0 && height <= 4096
                    && fps > 0 && fps <= 60
                    && bitrate > 0 && bitrate <= 10000;
        }

        @Override
        public String toString() {
            return "RequestParams{"
                    + "width=" + width
                    + ", height=" + height
                    + ", fps=" + fps
                    + ", bitrate=" + bitrate
                    + ", facingType=" + facingType
                    + '}';
        }
    }
}
