package com.draletro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.draletro.core.api.APIFactory;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.controlstreamer.ErrorType;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppEvent;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.helper.SensorHelper;
import com.draletro.core.inner.RemoteTaskHandle;
import com.draletro.core.network.INetworkManager;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.record.StreamMp4Recorder;
import com.draletro.play.api.ActionType;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnAudioListener;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnLocalMp4RecordListener;
import com.draletro.play.api.OnLocationListener;
import com.draletro.play.api.PlayStreamFitType;
import com.draletro.ui.dialog.LoadingDialog;

import io.welvilio.EncodedImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.CloudGameServer;
import stubs.server.cloud.CloudFiles;

/**
 * The cloud-play SDK's local jobs, from the SDK's own entry points: control-stream packets as the
 * server sends them, the cloud task listener the play activity registers, the public API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPlayLocalJobsTest {
    private Application app;
    private SDKManager sdk;
    private Activity activity;
    private final List<Object[]> actions = new ArrayList<>();
    /** Chunks the device's AAC encoder took. */
    private final AtomicInteger encodedChunks = new AtomicInteger();
    /** The session's flow at the cloud-game stand-in, whose file service the tasks use. */
    private static final String FLOW = "flow-local-jobs";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        sdk = (SDKManager) APIFactory.createILightPlay();
        Bundle params = new Bundle();
        params.putString("appUserId", "tester");
        sdk.initSDK(app, params);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setRenderTarget(new LightPlayView(activity), activity);
        sdk.setFileTransferAction((type, data) -> {
            synchronized (actions) {
                actions.add(new Object[]{type, data});
            }
            return false;
        });
        // the device's AAC encoder takes a microphone chunk in one input buffer
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
                    out.put(in);
                    encodedChunks.incrementAndGet();
                }));
        // the LS launch reply names the session's file service (its address, port and key), as LsHttpController keeps it
        CloudGameServer.start();
        CloudGameServer.reset();
        JSONObject launch = new JSONObject();
        CloudFiles.launched(FLOW, 64, 48, launch);
        DataCenter3.getInstance().getSession().setFlowId(FLOW);
        DataCenter3.getInstance().getSession().setEngineServer(launch.getString("engineServerIp"),
                launch.getInt("engineServerBasePort"), launch.getString("engineSessionKey"));
    }

    @After
    public void tearDown() throws Exception {
        sdk.finalDestroy(false, AppEvent.NONE);
    }

    /** A packet of the control stream: type 0x0801, size counting the packet type, LE fields. */
    private static void receive(int packetType, byte... payload) {
        ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0801).putShort((short) (4 + payload.length)).putInt(packetType).put(payload);
        ControlStreamer.getInstance().getMessageHandler().handleMessage(b.array(), 0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (actions) {
            StringBuilder seen = new StringBuilder();
            for (Object[] a : actions) seen.append(a[0]).append('=').append(a[1]).append(' ');
            assertTrue(seen.toString(), done.getAsBoolean());
        }
    }

    private Object[] action(ActionType type) {
        synchronized (actions) {
            for (Object[] a : actions) {
                if (a[0] == type) return a;
            }
        }
        return null;
    }

    private static void cloudTask(int type, String fileName, String fileUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("fileUrl", fileUrl);
        for (OnCloudTaskListener l : APPListenerHelper.getInstance().getCloudTaskListeners()) {
            l.onTaskReceive(type, bundle);
        }
    }

    /** An init over a session not released keeps its network manager past the teardown the old session's destroy sets. */
    @Test
    public void aSecondInitWithoutReleaseKeepsItsNetworkManager() {
        Bundle params = new Bundle();
        params.putString("appUserId", "tester");
        sdk.initSDK(app, params);
        INetworkManager network = NetworkManager.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(network, NetworkManager.getInstance());
    }

    @Test
    public void remoteTaskPacketReachesTheCloudTaskListenerWithItsFileUrl() throws Exception {
        List<Object[]> tasks = new ArrayList<>();
        APPListenerHelper.getInstance().getCloudTaskListeners().clear();
        sdk.setOnCloudTaskListener((type, bundle) -> tasks.add(new Object[]{type, bundle}));
        byte[] text = "shot 1.png".getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + text.length];
        payload[0] = 2;
        System.arraycopy(text, 0, payload, 1, text.length);
        receive(53, payload);
        receive(54);
        await(() -> tasks.size() == 2);
        Bundle download = (Bundle) tasks.get(0)[1];
        assertEquals(2, tasks.get(0)[0]);
        assertEquals("shot 1.png", download.getString("fileName"));
        assertTrue(download.getString("fileUrl"), download.getString("fileUrl").contains("/shot%201.png?"));
        assertEquals(3, tasks.get(1)[0]);
        assertEquals(1, ((Bundle) tasks.get(1)[1]).getString("fileUrl").split("%s", -1).length - 1);
    }

    @Test
    public void failedDownloadEndsTheTaskWithItsHttpError() throws Exception {
        DataCenter2 session = DataCenter3.getInstance().getSession();
        cloudTask(2, "gone.png", RemoteTaskHandle.getFileUrl(session.getEngineServerIp(), session.getEngineSessionKey(), FLOW, "gone.png", 0));
        await(() -> action(ActionType.FILE_DOWNLOAD_FAIL) != null);
        assertEquals("request error: http 404", action(ActionType.FILE_DOWNLOAD_FAIL)[1]);
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DCIM/gone.png").exists());
    }

    @Test
    public void uploadImageTaskPutsThePickedFileToTheTaskUrl() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        cloudTask(3, "", RemoteTaskHandle.getPutUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // the picker opens with the camera offered, its output shared through the file provider
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".light.ui.fileprovider", output.getAuthority());
        File picked = new File(app.getCacheDir(), "cat.jpg");
        Files.write(picked.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        sdk.onActivityResult(1801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the progress dialog shows while the file goes out
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> action(ActionType.FILE_UPLOAD_SUCCESS) != null);
        assertEquals("Y2F0.jpg", action(ActionType.FILE_UPLOAD_SUCCESS)[1]);
        // the session's file service keeps the file under the name the task gave it
        assertEquals("picture bytes", new String(CloudFiles.file(FLOW, "Y2F0.jpg"), StandardCharsets.UTF_8));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionEndsTheUploadTaskWithDenyNoAsk() throws Exception {
        sdk.enableAutoRequestPermission(true);
        cloudTask(3, "", RemoteTaskHandle.getPutUrl());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(21000004, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        await(() -> action(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE) != null);
        assertArrayEquals(request.requestedPermissions, (String[]) action(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE)[1]);
        assertTrue(CloudGameServer.received().toString(), CloudGameServer.received().stream().noneMatch(r -> r.startsWith("engine ")));
    }

    @Test
    public void micRequestRecordsAacFramesWithAdtsHeadersUntilMicOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<OnAudioListener.AudioStatus> statuses = new ArrayList<>();
        sdk.startAudioRecord(false, status -> {
            synchronized (statuses) {
                statuses.add(status);
            }
        });
        receive(52, (byte) 1);
        File aac = new File(app.getExternalCacheDir(), "test.aac");
        // the encoder took a few chunks of the microphone (its first answer is its format, not a frame), then mic off
        await(() -> statuses.contains(OnAudioListener.AudioStatus.START_SUCCESS) && encodedChunks.get() >= 3);
        receive(52, (byte) 0);
        await(() -> statuses.contains(OnAudioListener.AudioStatus.STOP_SUCCESS));
        byte[] data = Files.readAllBytes(aac.toPath());
        int frames = 0;
        for (int p = 0; p + 7 <= data.length; frames++) {
            assertEquals((byte) 0xFF, data[p]);
            assertEquals((byte) 0xF9, data[p + 1]);
            p += ((data[p + 3] & 3) << 11) | ((data[p + 4] & 0xFF) << 3) | ((data[p + 5] & 0xFF) >> 5);
        }
        assertTrue(frames + " frames of " + encodedChunks.get() + " chunks", frames > 1);
    }

    @Test
    public void cameraRequestEncodesCapturedFramesAndDumpsThemWhenSwitchedOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.DUMP);
        app.sendBroadcast(new Intent("android.lightplay.camera_dump_open"));
        shadowOf(Looper.getMainLooper()).idle();
        // mic off, back camera, 64x48, bitrate 500, 30 fps
        receive(52, (byte) 0, (byte) 2, (byte) 64, (byte) 0, (byte) 48, (byte) 0, (byte) 0xF4, (byte) 1, (byte) 30);
        await(() -> dump() != null && dump().length() > 3 * (5 + 64));
        receive(52, (byte) 0, (byte) 0);
        byte[] data = Files.readAllBytes(dump().toPath());
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65}, Arrays.copyOf(data, 5));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41}, Arrays.copyOfRange(data, 5 + 64, 10 + 64));
    }

    private File dump() {
        File[] files = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("videodump_") && name.endsWith(".H264"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void sensorPacketOpensTheSensorAndItsReadingsReachTheApp() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        List<float[]> readings = new ArrayList<>();
        sdk.setOnSensorListener((type, x, y, z) -> readings.add(new float[]{type, x, y, z}));
        receive(64, (byte) 1, (byte) 2, (byte) 0, (byte) 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sensors).hasListener(sensorHelper(), accelerometer));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 9.8f, 0.1f}).build());
        receive(64, (byte) 1, (byte) 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(sensors).hasListener(sensorHelper(), accelerometer));
        assertEquals(1, readings.size());
        assertArrayEquals(new float[]{Sensor.TYPE_ACCELEROMETER, 0.5f, 9.8f, 0.1f}, readings.get(0), 0f);
    }

    private static SensorHelper sensorHelper() {
        return SensorHelper.getInstance();
    }

    @Test
    public void locationRequestAnswersWithTheDeviceFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        float[] located = new float[3];
        sdk.getLocation(new OnLocationListener() {
            @Override
            public void onLocated(float latitude, float longitude, float accuracy) {
                located[0] = latitude;
                located[1] = longitude;
                located[2] = accuracy;
            }

            @Override
            public void onError(ErrorType errorType) {
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new float[]{31.25f, 121.5f, 8f}, located, 0f);
    }

    @Test
    public void localRecordingWritesAnMp4OfTheStreamFrames() throws Exception {
        sdk.startLocalMp4Record();
        StreamMp4Recorder recorder = StreamMp4Recorder.getInstance();
        recorder.onDecoderInit("H264", 64, 48);
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x1E, 1, 2};
        byte[] pps = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
        recorder.writeFrame(frame(true, 0, sps, pps, new byte[]{0x65, 9, 9, 9}));
        recorder.writeFrame(frame(false, 33_000_000L, new byte[]{0x41, 7, 7}));
        sdk.onAudioDecodeInit(48000, 2);
        sdk.onDecodedAudioData(ByteBuffer.allocate(3840), 0);
        String[] result = new String[2];
        sdk.stopLocalMp4Record(new OnLocalMp4RecordListener() {
            @Override
            public void onRecordFinished(String path) {
                result[0] = path;
            }

            @Override
            public void onRecordFailed(String msg) {
                result[1] = msg;
            }
        });
        assertNotNull(result[1], result[0]);
        ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(new File(result[0]).toPath()));
        List<String> top = new ArrayList<>();
        while (mp4.remaining() >= 8) {
            int start = mp4.position();
            long size = mp4.getInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            mp4.get(type);
            if (size == 1) size = mp4.getLong();
            top.add(new String(type, StandardCharsets.US_ASCII));
            mp4.position((int) (start + size));
        }
        assertEquals(List.of("ftyp", "mdat", "moov"), top);
        String all = new String(Files.readAllBytes(new File(result[0]).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(all.contains("avcC\u0001\u0042\u00C0\u001E"));
        // the two frames as length-prefixed samples, parameter sets left to avcC
        assertTrue(all.contains("\u0000\u0000\u0000\u0004\u0065\u0009\u0009\u0009\u0000\u0000\u0000\u0003\u0041\u0007\u0007"));
    }

    private static EncodedImage frame(boolean key, long timeNs, byte[]... nals) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : nals) {
            out.write(new byte[]{0, 0, 0, 1});
            out.write(nal);
        }
        return new EncodedImage(ByteBuffer.wrap(out.toByteArray()), 0, 0, timeNs,
                key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta);
    }

    @Test
    public void rotatePacketTurnsTheActivityAndFitTypeRealignsIt() throws Exception {
        sdk.enableSdkActivityRotate(true);
        sdk.startRender(new LightPlayView(activity), activity);
        // the first rendered frame lets stream rotations through
        RotationManager.getInstance().setRendered(true);
        receive(38, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // the portrait activity did not turn yet: a landscape fit turns it again
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        sdk.setStreamFitType(PlayStreamFitType.Fix_LandScape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
