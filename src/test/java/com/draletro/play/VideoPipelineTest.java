/*
 * Runs the play view and the RTC video path inside Robolectric. setUp installs DeviceDecoder,
 * loads the RTC classes and binds a LightPlayView to a live Activity through LPViewManager;
 * attachDecoder builds the mediator, EGL renderer and joined decode adapter that the RTC adapter
 * would. The tests feed H264Frames units as EncodedImages and check what reaches the app
 * listeners, the window flags, the stats callbacks and overlay, and the dump files. decoder and
 * mediator are kept in fields so tearDown can release them, and tearDown also resets the video
 * scene, the listener helper and the VRtc context for the next test.
 */
package com.draletro.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.VRTCRenderView;
import com.draletro.adapter.xrtc.base.event.StatsReporter;
import com.draletro.adapter.xrtc.base.impl.ProxyVideoSink;
import com.draletro.adapter.xrtc.base.impl.RtcEngineMediator;
import com.draletro.adapter.xrtc.base.impl.RtcPlayView;
import com.draletro.core.SDKManager;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.receiver.LightPlayToolReceiver;
import com.draletro.play.api.EDataScene;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.LPViewManager;
import com.google.gson.Gson;
import com.prisazo.huyingpai.core.bean.SuperCloudBean;

import io.welvilio.AudioRecvStats;
import io.welvilio.DefaultVideoDecoderFactory;
import io.welvilio.EglBase;
import io.welvilio.EglBaseFactory;
import io.welvilio.EncodedImage;
import io.welvilio.Stats;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoderCallback;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.VideoFrame;
import io.welvilio.VideoRecvStats;
import io.welvilio.videodecode.DecodeAdapter;
import io.welvilio.videodecode.DecodeAdapterFactory;
import io.welvilio.vr.VideoDump;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The play view and the RTC video path: decode, render, downgrade, stats, data scene and dump. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPipelineTest {
    private Application app;
    private Activity activity;
    private LightPlayView playView;
    private RtcEngineMediator mediator;
    private DecodeAdapter decoder;

    @Before
    public void setUp() {
        // The application context goes into GlobalData and DataCenter3 before the SDK calls below
        // run.
        app = RuntimeEnvironment.getApplication();
        GlobalData.setContext(app);
        DataCenter3.getInstance().getControl().appContext = app;
        // The shadow decoder is registered before any decode adapter is created in this test.
        DeviceDecoder.install();
        RtcConfig.loadRtcClass();
        // setup() takes the Activity through create, start and resume, so it has a window whose
        // flags the screen-on test reads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        playView = new LightPlayView(activity);
        activity.setContentView(playView);
        LPViewManager.getInstance().init(app);
        // bindView comes after setContentView and init, and startRender then works on the bound
        // view. Idling the main looper runs the work these calls posted.
        LPViewManager.getInstance().bindView(playView, activity);
        LPViewManager.getInstance().startRender();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Releases the decoder before the mediator, the reverse of the order attachDecoder creates
        // them. A test that released the decoder itself sets the field to null so it is not
        // released twice.
        if (decoder != null) {
            decoder.onVideoDecodeRelease("peer");
        }
        if (mediator != null) {
            mediator.release();
        }
        LPViewManager.getInstance().restoreSurface();
        // The data scene is held in the DataCenter3 singleton; resetting it to NONE keeps a
        // before-decode or after-decode scene from rerouting the next test's frames.
        DataCenter3.getInstance().getStreamData().setVideoScene(EDataScene.DATA_SCENE_NONE);
        APPListenerHelper.releaseInstance();
        VRtcContext.clear();
    }

    /** The RTC adapter's part as VRtcFullPresenter.attach and setRenderView do it; returns the decode entry, initialised. */
    private DecodeAdapter attachDecoder(int width, int height) {
        mediator = new RtcEngineMediator();
        mediator.init();
        mediator.setContext(app);
        EglBase eglBase = EglBaseFactory.create(null, EglBase.CONFIG_PLAIN);
        ProxyVideoSink sink = new ProxyVideoSink();
        RtcPlayView renderer = new RtcPlayView();
        renderer.setSurfaceView(playView.getStreamView());
        // The sink forwards to the renderer's own video sink, and the renderer draws on the play
        // view's stream surface, so decoded frames end up at the view bound in setUp. The same
        // EglBase serves the renderer and the decoder factory.
        sink.setTarget(renderer.getVideoSink());
        renderer.initEglRender(eglBase);
        DecodeAdapterFactory factory = new DecodeAdapterFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()));
        // The joined decoder wraps an adapter of the decoder type RtcConfig reports, with sink as
        // its output. This is the object the tests call with onVideoDecodeFrame.
        decoder = factory.createJoinedDecoder(factory.createDecodeAdapter(RtcConfig.getDecoderType(), sink, 0));
        // Init must succeed for H264 at the given size before any frame is fed. The name peer is
        // the same key later used for frames and for release.
        assertEquals(VideoCodecStatus.OK, decoder.onVideoDecodeInit("peer", new VideoDecoderSettings(width, height),
                new VideoCodecInfo("H264"), new VideoDecoderCallback("peer")));
        return decoder;
    }

    private static EncodedImage frame(byte[] data, int width, int height, boolean key, int index) {
        // Timestamps step by 16,666,667 per frame and start at one step rather than at zero: frame
        // 0 gets 16,666,667 and frame 2 gets 50,000,001.
        return new EncodedImage(ByteBuffer.wrap(data), width, height, (index + 1) * 16_666_667L,
                key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta);
    }

    @Test
    public void playViewKeepsTheScreenOnWithTheRtcSurfaceUntilRestored() {
        assertTrue(playView.getStreamView() instanceof VRTCRenderView);
        assertTrue(playView.getStreamView().isFocused());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // restoreSurface undoes the binding; the flag is checked only after the main looper has
        // run the work this call posted.
        LPViewManager.getInstance().restoreSurface();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void streamStatsReachTheParamsListenerAndTheInfoOverlay() {
        List<String> params = new CopyOnWriteArrayList<>();
        SDKManager.getInstance().setOnStreamParamsListener(params::add);
        // a fresh monitor, as in a new process: an earlier test's play screen may have left its reporters registered
        ReflectionHelpers.setStaticField(MonitorManager.class, "instance", null);
        MonitorManager.getInstance().init(app);
        LPViewManager.getInstance().setInfoShown(true);

        // The stats give 40 ms RTT and a loss fraction of 0.0123, which shows as loss_rate 1. The
        // asserted video bitrate 4000 is 4,096,000 / 1024, the audio bitrate 128 is 131,072 /
        // 1024, and the last VideoRecvStats value, 5, appears as Decode 5 ms.
        new StatsReporter().onStats(new Stats(40, 0.0123, 4_096_000,
                new VideoRecvStats(4_096_000, 3_900_000, 60, 59, 58, 5), new AudioRecvStats(131_072)));
        // Advancing the looper clock by one second lets the reporting posted to the main thread
        // run before the listener's list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(params.size() >= 1);
        // Only the newest report is decoded, since several may arrive during the idled second.
        SuperCloudBean bean = new Gson().fromJson(params.get(params.size() - 1), SuperCloudBean.class);
        assertEquals(40, bean.getRtt());
        assertEquals(60, bean.getRecv_fps());
        assertEquals(59, bean.getDecode_fps());
        assertEquals(4000, bean.getVideo_bitrate());
        assertEquals(128, bean.getAudio_bitrate());
        assertEquals(1, bean.getLoss_rate());
        // The overlay was switched on with setInfoShown(true), so infoText finds it as a visible
        // TextView child of the play view.
        assertTrue(infoText().contains("RTT 40 ms"));
        assertTrue(infoText().contains("Decode 5 ms"));
    }

    @Test
    public void lossPerMilleKeepsTheLastStatsAfterTheStreamDisconnects() {
        StatsReporter reporter = new StatsReporter();
        reporter.onStats(new Stats(40, 0.0123, 4_096_000,
                new VideoRecvStats(4_096_000, 3_900_000, 60, 59, 58, 5), new AudioRecvStats(131_072)));
        // Disconnecting after one report must leave the last loss figure in DataCenter3: 10 per
        // mille for the same stats that gave loss_rate 1 in the test above.
        reporter.onDisconnected();

        assertEquals(10, DataCenter3.getInstance().getStreamData().getLossRate1000());
    }

    @Test
    public void afterDecodeSceneHandsTheDecodedPixelsToTheApp() throws Exception {
        CountDownLatch decoded = new CountDownLatch(1);
        List<Integer> lumas = new CopyOnWriteArrayList<>();
        SDKManager.getInstance().setOnStreamDataListener(new OnPlayStreamDataListener() {
            @Override
            public VideoCodecDecodeStatus decodeFrame(ByteBuffer frame, int first, int second, int frameType) {
                return VideoCodecDecodeStatus.OK;
            }

            @Override
            public void decodeInit(int width, int height, VideoCodecType codecType) {
            }

            @Override
            public void onDecodedFrameData(VideoFrame.I420Buffer yuvBuffer, int width, int height, int yStride, int strides, long timestamp) {
                // Packs the frame width and the first Y byte into one number, so a width of 320
                // and luma 77 give 320 * 1000 + 77 = 320,077. DeviceDecoder filled every Y byte
                // with the slice's luma.
                lumas.add(width * 1000 + (yuvBuffer.getDataY().get(0) & 0xff));
                decoded.countDown();
            }
        }, EDataScene.DATA_SCENE_AFTER_DECODE_WITH_RENDER);

        // One key frame is enough, because the shadow decoder reads the luma from its IDR slice
        // after the SPS and PPS.
        attachDecoder(320, 180).onVideoDecodeFrame("peer", frame(H264Frames.keyFrame(77), 320, 180, true, 0));

        // Decoding runs off the test thread, so the latch waits up to 10 seconds for the first
        // decoded frame.
        assertTrue(decoded.await(10, TimeUnit.SECONDS));
        assertEquals(320_077, (int) lumas.get(0));
    }

    @Test
    public void beforeDecodeSceneHandsTheEncodedFramesToTheAppInsteadOfTheDecoder() {
        List<String> seen = new CopyOnWriteArrayList<>();
        SDKManager.getInstance().setOnStreamDataListener(new OnPlayStreamDataListener() {
            @Override
            public VideoCodecDecodeStatus decodeFrame(ByteBuffer frame, int first, int second, int frameType) {
                byte[] data = new byte[frame.remaining()];
                frame.get(data);
                // Records the size, the frame type and whether the bytes equal the key frame sent,
                // so the assertion shows the app got the encoded data unchanged.
                seen.add("frame " + first + "x" + second + " type " + frameType + " " + Arrays.equals(data, H264Frames.keyFrame(90)));
                return VideoCodecDecodeStatus.OK;
            }

            @Override
            public void decodeInit(int width, int height, VideoCodecType codecType) {
                seen.add("init " + width + "x" + height + " " + codecType);
            }

            @Override
            public void onDecodedFrameData(VideoFrame.I420Buffer yuvBuffer, int width, int height, int yStride, int strides, long timestamp) {
                seen.add("decoded");
            }
        }, EDataScene.DATA_SCENE_BEFORE_DECODE);

        DecodeAdapter entry = attachDecoder(320, 180);
        assertEquals(VideoCodecStatus.OK, entry.onVideoDecodeFrame("peer", frame(H264Frames.keyFrame(90), 320, 180, true, 0)));

        // Exactly init and then one frame, with no decoded entry: in this scene the app's
        // decodeFrame takes the key frame, which arrives as type 2, and onDecodedFrameData is
        // never called.
        assertEquals(Arrays.asList("init 320x180 H264", "frame 320x180 type 2 true"), seen);
    }

    @Test
    public void dumpSwitchWritesTheRawStreamItsTimingAndAnMp4() throws Exception {
        // The dump is switched on through the tool receiver before the decoder exists, so the
        // first key frame is captured.
        new LightPlayToolReceiver().onReceive(app, new Intent("android.lightplay.dump_video_open"));
        DecodeAdapter entry = attachDecoder(320, 180);
        int taken = 0;
        long takenBytes = 0;
        for (int i = 0; i < 40; i++) {
            // Key frames at i = 0 and i = 20 with delta frames between them; each frame carries
            // its index as its luma value.
            byte[] unit = i % 20 == 0 ? H264Frames.keyFrame(i) : H264Frames.deltaFrame(i);
            // a frame the codec had no input buffer for is dropped before the dump, as on a device
            if (entry.onVideoDecodeFrame("peer", frame(unit, 320, 180, i % 20 == 0, i)) == VideoCodecStatus.OK) {
                taken++;
                takenBytes += unit.length;
            }
            // The shadow clock moves 50 ms per frame so the timing rows differ, while the real 5
            // ms sleep gives the codec thread time to free its input buffers.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        entry.onVideoDecodeRelease("peer");
        // Cleared so that tearDown does not release the decoder a second time.
        decoder = null;
        new LightPlayToolReceiver().onReceive(app, new Intent("android.lightplay.dump_video_close"));

        File[] files = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("videodump_"));
        assertNotNull(files);
        // Three videodump_ files are expected: the raw stream, its timing CSV and the MP4.
        assertEquals(3, files.length);
        for (File file : files) {
            if (file.getName().endsWith(".timing.csv")) {
                // One line more than the frames accepted: a header plus one row for each frame.
                assertEquals(1 + taken, Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size());
            } else if (file.getName().endsWith(".mp4")) {
                byte[] mp4 = Files.readAllBytes(file.toPath());
                // An MP4 file starts with a box whose 4-byte size is followed by its type, and
                // ftyp is the type of that first box.
                assertEquals("ftyp", new String(mp4, 4, 4, StandardCharsets.US_ASCII));
            } else {
                assertTrue(file.getName().endsWith(".H264"));
                assertEquals("the frames taken, as they came", takenBytes, file.length());
            }
        }
    }

    @Test
    public void dumpMuxesFramesOfAFewHundredBytesWhoseFirstStartCodeHasThreeBytes() throws Exception {
        // Drives VideoDump directly, with no decoder or receiver, to exercise the muxer on 3-byte
        // start codes and on frames larger than the ones H264Frames makes.
        VideoDump dump = new VideoDump(app, "H264");
        dump.start();
        for (int i = 0; i < 40; i++) {
            byte[] unit = i % 20 == 0 ? H264Frames.keyFrame(i) : H264Frames.deltaFrame(i);
            // 00 00 01 then the units, the last slice's data running to 400 bytes
            byte[] frame = Arrays.copyOf(Arrays.copyOfRange(unit, 1, unit.length), 400);
            // Dropping the first byte shifts the data by one place, so the last slice ends at
            // unit.length - 1. Filling from there with the slice's 0x11 filler replaces the zeros
            // Arrays.copyOf padded with; a 62-byte key frame is filled from index 61 to 399.
            Arrays.fill(frame, unit.length - 1, frame.length, (byte) 0x11);
            // Timestamps are 50 apart, starting at 0.
            dump.write(frame, i * 50L);
            Thread.sleep(5);
        }
        dump.close();

        File[] mp4 = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("videodump_") && name.endsWith(".mp4"));
        assertNotNull(mp4);
        assertEquals(1, mp4.length);
        // the key frames are samples: their PPS with a 4-byte length (the avcC box gives it a 2-byte one)
        String pps = new String(new byte[]{0, 0, 0, 4, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}, StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps every byte to exactly one char, so a byte pattern can be searched for
        // with String.contains.
        assertTrue(new String(Files.readAllBytes(mp4[0].toPath()), StandardCharsets.ISO_8859_1).contains(pps));
    }

    private String infoText() {
        // Returns the text of the first visible TextView child, which the tests take to be the
        // info overlay. With no such child it returns an empty string, and the contains checks
        // then fail.
        for (int i = 0; i < playView.getChildCount(); i++) {
            View child = playView.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }
}
